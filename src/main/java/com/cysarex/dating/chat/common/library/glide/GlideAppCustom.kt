package com.cysarex.dating.chat.common.library.glide

import android.content.Context

import com.bumptech.glide.d_2
import com.bumptech.glide.g_2

import decoding.ImageDecodeFormat

import imageoptions.ImageRequestOptions

import imagemodule.ImageLoaderModule

class GlideAppCustom : ImageLoaderModule() {

    /**
     * Prefers RGB_565 decoding, at 2 bytes per pixel without alpha, so a 1000x1000 image needs
     * about 2 MB instead of 4 MB.
     */
    override fun applyOptions(context: Context, glideBuilder: g_2) {
        // Set the request options for Glide
        val requestOptions = ImageRequestOptions().withDecodeFormat(ImageDecodeFormat.PREFER_RGB_565) as ImageRequestOptions
        // Apply the request options to the Glide builder
        glideBuilder.m = d_2(requestOptions)
    }

}
