package downloader

/** Events of one file download (callbacks come on the download thread). */
interface DownloadListener {
    /** [errorCode] is -1 for a request that never started, else the HTTP status or -2. */
    fun onFailure(errorCode: Int, msg: String)

    /** The whole file is at [savePath]. */
    fun onSuccess(savePath: String)

    /** Percent of the file received so far, 0..100. */
    fun onProgress(progress: Int)
}
