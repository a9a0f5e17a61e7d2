// Stand-in cloud (test code, not a product part): the cloud's FTP server, an Apache FtpServer serving the folder
// stubs/cloud/ftp read-only to user FTP_USER / FTP_PASSWORD (the literals the app logs in with). Cabinet images are
// fetched with RETR <backgroundurl>, device documents with RETR <path><name>, in active mode (PORT).
package standin.cloud;

import org.apache.ftpserver.DataConnectionConfigurationFactory;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.ClearTextPasswordEncryptor;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.ConcurrentLoginPermission;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

final class FtpStandIn
{
	static final String USER = "FTP_USER";
	static final String PASSWORD = "FTP_PASSWORD";

	private final FtpServer server;

	private FtpStandIn(FtpServer server)
	{
		this.server = server;
	}

	static FtpStandIn start(String bind, int port, Path root) throws FtpException
	{
		FtpServerFactory factory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress(bind);
		listener.setPort(port);
		DataConnectionConfigurationFactory data = new DataConnectionConfigurationFactory();
		data.setActiveEnabled(true);
		data.setActiveIpCheck(false);
		data.setPassiveAddress(bind);
		listener.setDataConnectionConfiguration(data.createDataConnectionConfiguration());
		factory.addListener("default", listener.createListener());

		PropertiesUserManagerFactory users = new PropertiesUserManagerFactory();
		users.setPasswordEncryptor(new ClearTextPasswordEncryptor());
		UserManager um = users.createUserManager();
		BaseUser user = new BaseUser();
		user.setName(USER);
		user.setPassword(PASSWORD);
		user.setHomeDirectory(root.toAbsolutePath().toString());
		List<Authority> rights = new ArrayList<>();
		rights.add(new ConcurrentLoginPermission(0, 0));
		user.setAuthorities(rights);
		um.save(user);
		factory.setUserManager(um);

		FtpServer server = factory.createServer();
		server.start();
		return new FtpStandIn(server);
	}

	void stop()
	{
		server.stop();
	}
}
