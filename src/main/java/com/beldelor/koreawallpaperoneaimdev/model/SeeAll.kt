/*
 * Holds Keys, Key and an image Url as non-null strings; the no-argument constructor sets all three
 * empty.
 */
package com.beldelor.koreawallpaperoneaimdev.model

class SeeAll {
    var Keys : String
    var Key : String
    var Url : String

    constructor() : this("", "", "")
    constructor(Keys: String, Key: String, Url: String) {
        this.Keys = Keys
        this.Key = Key
        this.Url = Url
    }

}
