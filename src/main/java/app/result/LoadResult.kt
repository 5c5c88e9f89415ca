package app.result

/**
 * Outcome of loading an app-update apk: [Loaded] with the file, or [Error] with the cause.
 */
sealed class LoadResult
