/*
 * Builds File objects under a folder, making missing parent folders first, and rewrites only the
 * base part of a file name. create turns a folder that cannot be made into an IOException, while
 * rename works on the name string alone and never touches the disk.
 */
package com.rentanex.core.utils;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang.StringUtils;

/**
 * 文件工具类: creating files with their folders, and renaming a file name.
 */
public class FileUtils {

	/**
	 * Makes the folders and the empty file if absent; an existing file is left as it is.
	 */
	public static File create(String path, String name) throws IOException {
		File file = new File(path, name);
		File parent = file.getParentFile();
		if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
			throw new IOException("Cannot create folder " + parent);
		}
		file.createNewFile();
		return file;
	}

	/**
	 * Replaces the base of the name and keeps its folder and extension: "temp.xls" with "X"
	 * gives "X.xls".
	 */
	public static String rename(String fileName, String newBaseName) {
		String extension = FilenameUtils.getExtension(fileName);
		// Without an extension nothing is appended: "readme" with "X" gives "X".
		return FilenameUtils.getFullPath(fileName) + newBaseName
				+ (StringUtils.isEmpty(extension) ? "" : "." + extension);
	}
}
