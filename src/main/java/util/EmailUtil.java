/*
 * Builds MIME mail with JavaMail and sends it over SMTP with login; sendMail sends a file
 * attachment plus a text part, and sendMail1 sends the text part only. Both build the Session from
 * the JVM system properties, with SMTP host and auth settings added, and MyAuthenticator supplies
 * the user name and password. sendMailS and sendMailS1 run these sends on a new thread with fixed
 * addresses and host, then set CrashHandler.isSendMailEnd to true whether the sends succeeded or
 * threw.
 */
package util;

import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;

public class EmailUtil {
	/**
	 *
	 * @param to 收件人的邮箱
	 * @param from 发件人的帐号
	 * @param host 发送邮件的服务器
	 * @param user 发送邮箱的服务器的用户名（即发件人的邮箱的帐号）
	 * @param password 发送邮箱的服务器的密码（即发件人的邮箱的密码）
	 * @param subject 邮件主题
	 * @param text 邮件正文
	 * @param filePath 附件路径
	 */
	public void sendMail(String to,String from,String host,String user,String password,String subject,String text,String filePath) throws Exception{

		//1.连接邮件服务器的参数配置
		Properties props = System.getProperties();

		// props is the JVM's own system Properties object, so these three settings stay set for
		// the whole process after the first call.
		props.setProperty("mail.transport.protocol", "smtp");// 设置传输协议
		props.put("mail.smtp.host", host); //指定的SMTP服务器
		// With auth set to true, the SMTP transport logs in using the credentials that the
		// Session's authenticator returns.
		props.put("mail.smtp.auth", "true");

		MyAuthenticator auth = new MyAuthenticator(user, password);
		Session mailSession = Session.getDefaultInstance(props,auth);
		//2.创建定义整个应用程序所需的环境信息的 Session 对象
		mailSession.setDebug(false);// 设置调试标志

		//3.创建邮件
		MimeMessage message = new MimeMessage(mailSession);

		//4.设置发件人
		message.setFrom(new InternetAddress(from));

		//5.设置收件人
		message.addRecipient(Message.RecipientType.TO, new InternetAddress(to));

		//6.设置主题
		message.setSubject(subject);

		//7.设置邮件正文
		MimeMultipart multiPart=new MimeMultipart("mixed");

		// The file at filePath is read when the message is sent, and its plain file name becomes
		// the attachment name.
		FileDataSource fileDataSource = new FileDataSource(filePath);
		MimeBodyPart dataHandler = new MimeBodyPart();
		dataHandler.setDataHandler(new DataHandler(fileDataSource));
		// encodeWord turns a non-ASCII file name into an encoded word, so it can go in the header.
		dataHandler.setFileName(MimeUtility.encodeWord(fileDataSource.getName()));

		MimeBodyPart context = new MimeBodyPart();
		context.setText(text);
		// The attachment is added before the text, so it is the first part of the mixed multipart.
		multiPart.addBodyPart(dataHandler);
		multiPart.addBodyPart(context);
		//7.设置邮件的内容体
		message.setContent(multiPart);

		message.saveChanges();// 存储邮件信息

		//8.发送邮件
		Transport.send(message);

	}

	/**
	 * Takes the same steps as sendMail but has no filePath, so the multipart holds one text part.
	 */
	public void sendMail1(String to,String from,String host,String user,String password,String subject,String text) throws Exception{


		//1.连接邮件服务器的参数配置
		Properties props = System.getProperties();

		props.setProperty("mail.transport.protocol", "smtp");// 设置传输协议
		props.put("mail.smtp.host", host); //指定的SMTP服务器
		props.put("mail.smtp.auth", "true");

		MyAuthenticator auth = new MyAuthenticator(user, password);
		Session mailSession = Session.getDefaultInstance(props,auth);
		//2.创建定义整个应用程序所需的环境信息的 Session 对象
		mailSession.setDebug(false);// 设置调试标志

		//3.创建邮件
		MimeMessage message = new MimeMessage(mailSession);

		//4.设置发件人
		message.setFrom(new InternetAddress(from));

		//5.设置收件人
		message.addRecipient(Message.RecipientType.TO, new InternetAddress(to));

		//6.设置主题
		message.setSubject(subject);

		//7.设置邮件正文
		MimeMultipart multiPart=new MimeMultipart("mixed");

		MimeBodyPart context = new MimeBodyPart();
		context.setText(text);
		multiPart.addBodyPart(context);
		//7.设置邮件的内容体
		message.setContent(multiPart);

		message.saveChanges();// 存储邮件信息

		//8.发送邮件
		Transport.send(message);

	}
	/**
	 * 内部类：提供SMTP登录的用户名和密码
	 */
	class MyAuthenticator  extends Authenticator{
		/**
		 * Returned unchanged each time the Session asks for a login.
		 */
		private String strUser;
		private String strPwd;

		public MyAuthenticator(String user, String password) {
			this.strUser = user;
			this.strPwd = password;
		}

		/**
		 * Called by JavaMail when the SMTP server requires authentication, because mail.smtp.auth
		 * is true.
		 */
		@Override
		protected PasswordAuthentication getPasswordAuthentication() {
			return new PasswordAuthentication(strUser, strPwd);
		}
	}


	/**
	 * Both sends are in one try, so if the first send throws, the second recipient is skipped and
	 * the stack trace is printed.
	 */
	public void sendMailS(final String body, final String path, final String title){

		new Thread(new Runnable() {
			public void run(){
				try {
					sendMail("recipient1@mail.example","sender@mail.example", "smtp.sina.com", "sender@mail.example", "PASSWORD_PLACEHOLDER", title,body,path);
					sendMail("recipient2@mail.example","sender@mail.example", "smtp.sina.com", "sender@mail.example", "PASSWORD_PLACEHOLDER", title,body,path);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Reached after success or a caught exception, so the flag means only that the
				// attempt has finished.
				CrashHandler.isSendMailEnd = true;
			}
		}).start();
	}

	public void sendMailS1(final String body, final String title){

		new Thread(new Runnable() {
			public void run(){
				try {
					sendMail1("recipient2@mail.example","sender@mail.example", "smtp.sina.com", "sender@mail.example", "PASSWORD_PLACEHOLDER", title,body);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Set on the worker thread after the single send, on success or failure.
				CrashHandler.isSendMailEnd = true;
			}
		}).start();
	}
}
