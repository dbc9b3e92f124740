/*
 * Sends a file from disk to a JSP page's HTTP response as an attachment download, copying it in
 * fixed-size chunks.
 */
package com.rentanex.core.utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.PageContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileDownloadUtil {
	protected static Logger log = LoggerFactory.getLogger(FileDownloadUtil.class);

	/**
	 * 通过页面上下文，指向Response对象，将文件发送至客户端
	 * @param filePath 带下载文件路径
	 * @param fileName 带下载文件名字，将默认作为下载后的文件名
	 * @param pageContext 文件需发送到的页面句柄
	 */
	public static void download(String filePath,String fileName,PageContext pageContext)
	{
		// filePath is the full path of the file; fileName only sets the name the browser saves it
		// under.
		File file = new File(filePath);
		BufferedInputStream input = null;
		OutputStream outputStream = null;
		
		try{
			HttpServletResponse response = (HttpServletResponse)pageContext.getResponse();
			// When the file does not exist, nothing is written and no error is raised.
			if(file.exists()){
				response.setContentType("application/octet-stream; charset=ISO-8859-1");
				// The name is encoded as GBK bytes, and those bytes are carried in an ISO-8859-1
				// string, so the header sends the GBK bytes unchanged.
				byte[] nameBytes = fileName.getBytes("GBK");
				fileName = new String(nameBytes, "8859_1");
                response.addHeader("Content-Disposition","attachment; filename=" + fileName);
                outputStream = response.getOutputStream();
                input = new BufferedInputStream(new FileInputStream(file));
                byte[] btyes = new byte[1024];
                int len = 0;
                // Copies in 1024-byte chunks until read returns -1.
                while((len=input.read(btyes))!= -1){
               	 outputStream.write(btyes, 0, len);
                }
			}
		} catch (Exception ex) {
				// Errors are only logged, so the caller is not told that the download failed.
				log.info("Exception:",ex);
			} finally {
				try{
					if(null!=input){
						input.close();
					}
					if(null!=outputStream){
						// The response stream is flushed before it is closed.
						outputStream.flush();
						outputStream.close();
						}
					} catch (IOException e) {
						log.info("IOException:",e);
					}
			}
	}

}
