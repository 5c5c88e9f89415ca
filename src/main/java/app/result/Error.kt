/*
 * Failure outcome of a load that carries the exception which caused it.
 */
package app.result

data class Error(val e: Throwable) : LoadResult()
