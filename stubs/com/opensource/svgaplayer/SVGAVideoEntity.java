// Stands in for SVGAPlayer's animation (com.opensource.svgaplayer, not served): the parsed file,
// known by its name; nothing is decoded or rendered.
package com.opensource.svgaplayer;

/**
 * An SVGA animation as parsed: the name it was read from.
 */
public class SVGAVideoEntity {
    private final String name;

    public SVGAVideoEntity(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
