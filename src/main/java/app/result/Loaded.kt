/*
 * Successful load outcome that holds the produced file in apk.
 */
package app.result

import java.io.File

class Loaded(val apk: File) : LoadResult()
