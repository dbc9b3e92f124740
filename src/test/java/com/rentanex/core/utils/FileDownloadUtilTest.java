/*
 * Sends a temp file through FileDownloadUtil into a mock response, checking the content type, the
 * attachment header for a Chinese file name, and the bytes; a second call with a missing path must
 * write nothing and set no headers.
 */
package com.rentanex.core.utils;

import static org.junit.Assert.*;

import java.io.File;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.springframework.mock.web.*;

public class FileDownloadUtilTest {

	@Test
	public void download() throws Exception {
		byte[] data = new byte[3000];
		// A nonzero last byte makes a copy that stops early fail the array comparison.
		data[2999] = 7;
		File f = File.createTempFile("dlx", ".bin");
		f.deleteOnExit();
		FileUtils.writeByteArrayToFile(f, data);
		MockHttpServletResponse res = new MockHttpServletResponse();
		FileDownloadUtil.download(f.getPath(), "报表.xls", new MockPageContext(null, null, res));
		assertEquals("application/octet-stream; charset=ISO-8859-1", res.getContentType());
		// The file name is expected as its GBK bytes read back as ISO-8859-1 text.
		assertEquals("attachment; filename=" + new String("报表.xls".getBytes("GBK"), "ISO-8859-1"), res.getHeader("Content-Disposition"));
		assertArrayEquals(data, res.getContentAsByteArray());
		res = new MockHttpServletResponse();
		FileDownloadUtil.download(f.getPath() + "x", "x", new MockPageContext(null, null, res));
		assertEquals(0, res.getContentAsByteArray().length);
		assertNull(res.getContentType());
		assertNull(res.getHeader("Content-Disposition"));
	}
}
