package com.d2002.sdmu.reporting;

import java.util.Properties;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Sends a report by mail. The SMTP host and port come from the mail.smtp.host and mail.smtp.port
 * settings (localhost and 25 by default), the recipient from sdmu.report.to.
 */
public final class SmtpReporting {
	private SmtpReporting() {
	}

	public static void sendMail(final String from, final String subject, final String html) throws Exception {
		final Properties properties = new Properties();
		properties.put("mail.smtp.host", System.getProperty("mail.smtp.host", "localhost")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		properties.put("mail.smtp.port", System.getProperty("mail.smtp.port", "25")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		final MimeMessage message = new MimeMessage(Session.getInstance(properties));
		message.setFrom(new InternetAddress(from, true));
		message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(System.getProperty("sdmu.report.to", ""))); //$NON-NLS-1$ //$NON-NLS-2$
		message.setSubject(subject);
		message.setContent(html, "text/html; charset=UTF-8"); //$NON-NLS-1$
		Transport.send(message);
	}
}
