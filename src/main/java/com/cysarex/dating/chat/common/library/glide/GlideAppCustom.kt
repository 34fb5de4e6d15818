package com.cysarex.dating.chat.common.library.glide

import android.content.Context

import com.bumptech.glide.GlideBuilder

import com.bumptech.glide.load.DecodeFormat

import com.bumptech.glide.request.RequestOptions

import com.bumptech.glide.module.AppGlideModule

class GlideAppCustom : AppGlideModule() {

    /**
     * Prefers RGB_565 decoding, at 2 bytes per pixel without alpha, so a 1000x1000 image needs
     * about 2 MB instead of 4 MB.
     */
    override fun applyOptions(context: Context, glideBuilder: GlideBuilder) {
        // Set the request options for Glide
        val requestOptions = RequestOptions().format(DecodeFormat.PREFER_RGB_565)
        // Apply the request options to the Glide builder
        glideBuilder.setDefaultRequestOptions(requestOptions)
    }

}
