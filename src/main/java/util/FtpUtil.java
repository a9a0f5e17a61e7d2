/*
 * Offers static FTP helpers to upload one file, download one named file, and batch-download
 * cabinet background images and device files. Each call makes its own FTPClient, logs in, and sets
 * UTF-8 control encoding and binary type; the upload uses passive mode, and the downloads use
 * active mode. The two batch methods also store their client in the static ftpClient so that
 * closeFtpClient can abort a batch still running before the next one starts. Results are strings:
 * "1" for done, "0" for failed login or a missing file, and "-1" for an upload I/O error. Download
 * I/O errors are rethrown as RuntimeException.
 */
package util;

import device.DeviceSwichBox.CabinetType;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import lbr.protocalCommom.lbrDeviceFile;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;

import brireNor.bean.CabinetBackElements;

public class FtpUtil {

	/**
	 * Holds only the client of the latest batch download; closeFtpClient resets it to null.
	 */
	static FTPClient ftpClient = null;

	public static String ftpUpload(String url, String port, String username, String password, String oldfileURL, String fileName) {
		String r = "0";
		FTPClient ftpClient = new FTPClient();
		try{
			// A non-numeric port throws NumberFormatException, which is not an IOException, so the
			// catch below does not handle it.
			ftpClient.connect(url, Integer.parseInt(port));// 连接FTP服务器
			boolean b = ftpClient.login(username, password);// 登陆FTP服务器
			int replyCode = ftpClient.getReplyCode(); // 是否成功登录服务器
			if (!b || !FTPReply.isPositiveCompletion(replyCode)) {
				r = "0";
				return r;
			}

			ftpClient.setBufferSize(1024);
			ftpClient.setControlEncoding("UTF-8");
			ftpClient.setFileType(FTP.BINARY_FILE_TYPE);  
			ftpClient.enterLocalPassiveMode();

			FileInputStream inStream = new FileInputStream(oldfileURL + fileName);
			// The remote name is fileName, relative to the server's working directory after login;
			// r becomes "1" whatever storeFile returns.
			ftpClient.storeFile(fileName, inStream);

			r = "1";
		} catch (IOException e) {
			// Upload I/O errors give "-1" instead of throwing, unlike the download methods.
			r = "-1";
			e.printStackTrace();
		} finally {
			try {
				ftpClient.disconnect();
			} catch (IOException e) {
				e.printStackTrace();
				throw new RuntimeException("关闭FTP连接发生异常！", e);
			}
		}
		return r;
	}

	public static String ftpDown(String url, int port, String username, String password, String oldfileURL, String oldfileName, String fileName) {
		String r = "0";
		FTPClient ftpClient = new FTPClient();
		try{
			ftpClient.connect(url, port);// 连接FTP服务器
			boolean b = ftpClient.login(username, password);// 登陆FTP服务器
			int replyCode = ftpClient.getReplyCode(); // 是否成功登录服务器
			if (!b || !FTPReply.isPositiveCompletion(replyCode)) {
				r = "0";
				return r;
			}

			ftpClient.setBufferSize(1024);
			ftpClient.setControlEncoding("UTF-8");
			ftpClient.setFileType(FTP.BINARY_FILE_TYPE);  
			ftpClient.enterLocalActiveMode();


			// An empty listing for the remote name is taken as "file not on server" and gives "0"
			// without creating a local file.
			FTPFile[] files =  ftpClient.listFiles(oldfileName);
			if(files.length == 0)
			{
				System.out.println("服务器文件不存在");
				r = "0";
				return r;
			}
			files[0].getSize();


			FileOutputStream fos=new FileOutputStream(oldfileURL + fileName);
			BufferedOutputStream bos=new BufferedOutputStream(fos, 1024*8);
			ftpClient.retrieveFile(oldfileName, bos);

			bos.flush();
			bos.close();

			// 关闭FTP连接
			ftpClient.logout();
			ftpClient.disconnect();
			r = "1";

		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException("FTP客户端出错！", e);
		} finally {
			try {
				ftpClient.disconnect();
			} catch (IOException e) {
				e.printStackTrace();
				throw new RuntimeException("关闭FTP连接发生异常！", e);
			}
		}	

		return r;
	}

	// ftp下载柜体背景图片
	public static String ftpDownCabinetImage(String url, int port, String username, String password, String oldfileURL, ArrayList<CabinetType> cType) {
		// Aborts a batch that may still be running on the shared client before this call registers
		// its own client below.
		closeFtpClient();
		String r = "0";
		FTPClient ftpClient = new FTPClient();
		FtpUtil.ftpClient = ftpClient;
		try{
			ftpClient.connect(url, port);// 连接FTP服务器
			boolean b = ftpClient.login(username, password);// 登陆FTP服务器
			int replyCode = ftpClient.getReplyCode(); // 是否成功登录服务器
			if (!b || !FTPReply.isPositiveCompletion(replyCode)) {
				return r;
			}

			ftpClient.setBufferSize(1024);
			ftpClient.setControlEncoding("UTF-8");
			ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
			ftpClient.enterLocalActiveMode();

			for (CabinetType type : cType) {
				
				if(type.backgroundurl==null||type.backgroundurl.length()==0)
					continue;

				// The text after the last "/" is lowercased with the default locale, and time is
				// prepended if present: "/img/Cab01.PNG" with time "v2" gives "v2cab01.png". With
				// no "/", lastIndexOf returns -1, so the whole string is used.
				String fileName = type.backgroundurl.substring(type.backgroundurl.lastIndexOf("/")+1,type.backgroundurl.length()).toLowerCase(Locale.getDefault());
				if(type.time!=null&&type.time.length()!=0)
					fileName = type.time + fileName;
				// Entries whose local path would escape oldfileURL are skipped silently.
				if(!isInsideBase(oldfileURL, oldfileURL + fileName))
					continue;
				
				FileOutputStream fos=new FileOutputStream(oldfileURL + fileName);
				BufferedOutputStream bos=new BufferedOutputStream(fos, 1024*8);
                boolean resDown = ftpClient.retrieveFile(type.backgroundurl, bos);
                bos.flush();                        
                bos.close();
                
                // Only successful downloads are put in the shared map, keyed by cabinetid, and
                // failed ones have their local file deleted.
                if(resDown)
                	CabinetBackElements.getInstance().getCabinetImageHashMap().put(type.cabinetid, fileName);
                else
                	new File(oldfileURL + fileName).delete();
            }
			
			// 关闭FTP连接
			ftpClient.logout();
			ftpClient.disconnect();
			r = "1";
		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException("FTP客户端出错！", e);
		} finally {
			try {
				ftpClient.disconnect();
			} catch (IOException e) {
				e.printStackTrace();
				throw new RuntimeException("关闭FTP连接发生异常！", e);
			}
		}		
		return r;
	}
	
	// ftp下载设备文件
	public static String ftpDownCabinetFile(String url, int port, String username, String password, String oldfileURL, ArrayList<lbrDeviceFile> device) {
		closeFtpClient(); 
		String r = "0";
		FTPClient ftpClient = new FTPClient();
		FtpUtil.ftpClient = ftpClient;
		try{
			ftpClient.connect(url, port);// 连接FTP服务器
			boolean b = ftpClient.login(username, password);// 登陆FTP服务器
			int replyCode = ftpClient.getReplyCode(); // 是否成功登录服务器
			if (!b || !FTPReply.isPositiveCompletion(replyCode)) {
				return r;
			}

			ftpClient.setBufferSize(1024);
			ftpClient.setControlEncoding("UTF-8");
			ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
			ftpClient.enterLocalActiveMode();

			for (lbrDeviceFile lbrDeviceFile : device) {
				// Concatenating a null time puts the text "null" in the local file name; null name
				// or path skips the entry.
				if(lbrDeviceFile.name!=null&&lbrDeviceFile.path!=null&&isInsideBase(oldfileURL, oldfileURL + lbrDeviceFile.time + lbrDeviceFile.name)){
					String path = lbrDeviceFile.path + lbrDeviceFile.name;
					FileOutputStream fos=new FileOutputStream(oldfileURL + lbrDeviceFile.time + lbrDeviceFile.name);
					BufferedOutputStream bos=new BufferedOutputStream(fos, 1024*8);
					// The remote path is path+name, while the local file is oldfileURL+time+name.
					boolean resDown = ftpClient.retrieveFile(path, bos);
					bos.flush();                        
					bos.close();
					
					if(!resDown)
						new File(oldfileURL + lbrDeviceFile.time + lbrDeviceFile.name).delete();
				}
			}
			
			// 关闭FTP连接
			ftpClient.logout();
			ftpClient.disconnect();
			r = "1";
		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException("FTP客户端出错！", e);
		} finally {
			try {
				ftpClient.disconnect();
			} catch (IOException e) {
				e.printStackTrace();
				throw new RuntimeException("关闭FTP连接发生异常！", e);
			}
		}		
		return r;
	}

	private static boolean isInsideBase(String base, String target) throws IOException {
		// Same containment rule as in FtpClient: base plus "_" is canonicalised, its parent
		// directory becomes the prefix, and the target must start with it.
		File baseDir = new File(base + "_").getCanonicalFile().getParentFile();
		if (baseDir == null)
			return false;
		String prefix = baseDir.getPath();
		if (!prefix.endsWith(File.separator))
			prefix = prefix + File.separator;
		return new File(target).getCanonicalFile().getPath().startsWith(prefix);
	}

	/***
	 * 停止传输数据
	 */
	public static void closeFtpClient()
	{
		try
		{
			// The null check is needed because the field is null before the first batch and after
			// every close.
			if (ftpClient != null && ftpClient.isConnected())
			{
				try
				{
					ftpClient.abort();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				finally
				{
					ftpClient.logout();
					ftpClient.disconnect();
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			// The field is always cleared, so a second call does nothing until another batch
			// registers a client.
			ftpClient = null;
		}
	}
}
