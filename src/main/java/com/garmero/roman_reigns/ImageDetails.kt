/*
 * Holds one image URL, unset until assigned after the empty constructor.
 */
package com.garmero.roman_reigns

class ImageDetails {
    lateinit var url: String

    constructor() {
    }

    constructor(url: String) {
        this.url = url
    }
}
