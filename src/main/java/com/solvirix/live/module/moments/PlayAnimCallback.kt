/*
 * Receives a decoded SVGA animation, puts it on the target view and moves to frame 0, continuing
 * to play only when play is true; decode errors are ignored.
 */
package com.solvirix.live.module.moments

import android.os.Build
import androidx.annotation.RequiresApi

import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity

class PlayAnimCallback(val view: SVGAImageView, val play: Boolean) : SVGAParser.ParseCompletion {
    @RequiresApi(api = Build.VERSION_CODES.P)
    override fun onComplete(videoItem: SVGAVideoEntity) {
        view.setVideoItem(videoItem)
        view.stepToFrame(0, play)
    }

    override fun onError() {

    }
}
