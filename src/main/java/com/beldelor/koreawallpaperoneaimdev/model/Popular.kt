/*
 * Holds a caption Key and an image Url; the no-argument constructor leaves both as empty strings.
 */
package com.beldelor.koreawallpaperoneaimdev.model

class Popular {
    var Key : String
    var Url : String

    constructor() : this("", "")
    constructor(Key: String, Url: String) {
        this.Key = Key
        this.Url = Url
    }
}
