/*
 * Every list getter walks the storage tree afresh through files, then filters by extension and
 * maps each file to its model. Each read therefore costs a full scan, and nothing is cached
 * between reads.
 */
package cn.telvavia.app.manager

import android.content.Context
import android.os.Environment
import cn.telvavia.app.R
import cn.telvavia.app.model.FileBean
import cn.telvavia.app.model.Music
import cn.telvavia.app.model.MyVideoInfo
import com.github.promeg.pinyinhelper.Pinyin
import java.io.File

/** The phone's files in its shared storage, sorted by kind: image folders, music, videos, all files. */
class FileManager private constructor(private val root: File) {

    /** A folder that holds images, with its first image and how many there are. */
    data class ImgFolder(val dir: String, val firstImgPath: String, val count: Int)

    /**
     * Walks at most eight levels and skips folders whose names start with a dot. A dot-named file
     * inside a visible folder is still kept, because only regular files pass the filter.
     */
    private fun files(): List<File> = root.walkTopDown().maxDepth(8)
        .onEnter { !it.name.startsWith(".") }
        .filter { it.isFile }.toList()

    /**
     * Matches on the lowercased name ending, so PHOTO.JPG counts as an image but a file named just
     * jpg does not.
     */
    private fun File.isOf(extensions: Array<String>) = extensions.any { name.lowercase().endsWith(it) }

    /**
     * Images are grouped by parent folder, and the first image is the first one met in walk order.
     * Folders with no images never appear.
     */
    val imageFolders: List<ImgFolder>?
        get() = files().filter { it.isOf(IMAGES) }.groupBy { it.parent!! }
            .map { (dir, images) -> ImgFolder(dir, images.first().path, images.size) }

    val musics: MutableList<Music>?
        get() = files().filter { it.isOf(MUSIC) }.map {
            // The file name's pinyin, joined with no separator, is computed for every track during
            // the scan.
            Music(it.name, it.path, "", "", it.length(), 0, Pinyin.toPinyin(it.name, ""), false)
        }.toMutableList()

    /**
     * Each index is the video's position in this scan, so it shifts when files are added or
     * removed.
     */
    val videos: MutableList<MyVideoInfo>?
        get() = files().filter { it.isOf(VIDEOS) }.mapIndexed { i, it ->
            MyVideoInfo(i, it.path, it.name, null, it.length(), it.lastModified(), 0, false)
        }.toMutableList()

    val allFiles: MutableList<FileBean>?
        get() = files().map { FileBean(it.path, R.mipmap.ic_default_file, it.name) }.toMutableList()

    val allZipFiles: List<FileBean>
        get() = files().filter { it.isOf(ARCHIVES) }.map { FileBean(it.path, R.mipmap.ic_default_file, it.name) }

    companion object {
        private val IMAGES = arrayOf(".jpg", ".jpeg", ".png", ".gif", ".webp", ".bmp")
        private val MUSIC = arrayOf(".mp3", ".aac", ".wav", ".ogg", ".flac", ".m4a")
        private val VIDEOS = arrayOf(".mp4", ".3gp", ".mkv", ".webm", ".avi")
        private val ARCHIVES = arrayOf(".zip", ".7z")

        /**
         * Each call builds a new manager rooted at the shared storage directory.
         */
        @JvmStatic
        fun getInstance(context: Context): FileManager? = FileManager(Environment.getExternalStorageDirectory())

        /** The images in the folder. */
        @JvmStatic
        fun getImgListByDir(dir: String): List<String?>? =
            File(dir).listFiles()?.filter { f -> IMAGES.any { f.name.lowercase().endsWith(it) } }?.map { it.path }
    }
}
