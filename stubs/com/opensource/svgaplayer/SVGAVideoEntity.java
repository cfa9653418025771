// Stands in for SVGAPlayer's animation (com.opensource.svgaplayer, not served): the parsed file,
// kept as its bytes; nothing is decoded or rendered.
package com.opensource.svgaplayer;

/**
 * An SVGA animation as parsed: the name it was read from and its bytes.
 */
public class SVGAVideoEntity {
    private final String name;
    private final byte[] data;

    public SVGAVideoEntity(String name, byte[] data) {
        this.name = name;
        this.data = data;
    }

    public String getName() {
        return name;
    }
}
