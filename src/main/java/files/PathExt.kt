package files

import java.io.File

/** The folder a file path lies in, or null for a null path or one without a parent. */
fun String?.getParentPath(): String? = this?.let { File(it).parent }
