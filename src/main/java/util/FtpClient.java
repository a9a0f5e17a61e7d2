/*
 * Downloads one device file over FTP into a local directory, using one FTPClient per instance.
 * ftpDownCabinetFile first stops any earlier transfer with FtpClientClose, then connects, logs in,
 * and switches to binary active mode. It fetches path+name only when the local target time+name
 * resolves inside the base directory. It returns "0" on failed login and "1" otherwise, turns I/O
 * errors into RuntimeException, and always disconnects in finally.
 */
package util;

import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import lbr.protocalCommom.lbrDeviceFile;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

public class FtpClient {
	private FTPClient ftpClient = new FTPClient();
	
	
	public String ftpDownCabinetFile(String url, int port, String username, String password, String oldfileURL, lbrDeviceFile device) {
		
		// The same FTPClient field is reused across calls, so any previous connection is aborted
		// and closed before connect.
		this.FtpClientClose();
		
		String r = "0";
		try{
			ftpClient.connect(url, port);// 连接FTP服务器
			boolean b = ftpClient.login(username, password);// 登陆FTP服务器
			int replyCode = ftpClient.getReplyCode(); // 是否成功登录服务器
			// Returning here still runs finally, so the connection is dropped even when login
			// fails.
			if (!b || !FTPReply.isPositiveCompletion(replyCode)) {
				return r;
			}
			
			ftpClient.setBufferSize(1024);
			ftpClient.setControlEncoding("UTF-8");
			ftpClient.setFileType(FTP.BINARY_FILE_TYPE);  
			ftpClient.enterLocalActiveMode();
				
			// A null name or path, or a local path that resolves outside oldfileURL, skips the
			// download but still yields "1".
			if(device.name!=null&&device.path!=null&&isInsideBase(oldfileURL, oldfileURL + device.time + device.name)){
				String path = device.path + device.name;
				FileOutputStream fos=new FileOutputStream(oldfileURL + device.time + device.name);
                BufferedOutputStream bos=new BufferedOutputStream(fos, 1024*8);
                // The control encoding is UTF-8, so the path is passed as is and the control
                // channel sends the UTF-8 bytes of a non-ASCII path.
                boolean resDown = ftpClient.retrieveFile(path, bos);
                // Stack frame 2 is the caller of this method, so the log names the caller's class,
                // method and line.
                Log.d("box", Thread.currentThread().getStackTrace()[2].getClassName()+" "+ Thread.currentThread().getStackTrace()[2].getMethodName()+" "+ Thread.currentThread().getStackTrace()[2].getLineNumber()+" "+"retrieveFile "+resDown);
                bos.flush();                        
                bos.close();
              
                // A failed retrieve leaves an empty or partial local file, so it is removed.
                if(!resDown)
                	new File(oldfileURL + device.time + device.name).delete();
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
		// Adding "_" treats base as a file prefix, and the canonical parent is its directory:
		// "/sdcard/files/" gives "/sdcard/files", and "/data/img" gives "/data".
		File baseDir = new File(base + "_").getCanonicalFile().getParentFile();
		if (baseDir == null)
			return false;
		String prefix = baseDir.getPath();
		// The trailing separator stops "/sdcard/files2/x" from matching the directory
		// "/sdcard/files".
		if (!prefix.endsWith(File.separator))
			prefix = prefix + File.separator;
		return new File(target).getCanonicalFile().getPath().startsWith(prefix);
	}
	
	/***
     * 停止传输数据
     */
    public void FtpClientClose()
    {
        try
        {
            // abort is tried first, and logout and disconnect run in finally even if abort throws;
            // every exception is only printed.
            if (ftpClient.isConnected())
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
    }
	
}
