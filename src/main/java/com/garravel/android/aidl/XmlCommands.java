/*
 * Builds XML command strings for the agent, each one an AgentCommands document holding one Command
 * element. Caller values are escaped before they go into single-quoted attributes.
 * configureCommand also records a timestamp as lastCorrelationId and stores the finished document
 * in MDMClientService.agentPackage, which DelayedRebindThread later sends.
 */
package com.garravel.android.aidl;

import java.util.Calendar;

//Class that builds commands to be sent to the Agent with XML format
public final class XmlCommands {
	public static String lastCorrelationId = null;
	public static String wipeCommand()
	{
		// The literal has no format specifiers, so String.format returns it unchanged.
		String result = String.format("<?xml version='1.0' encoding='utf-8'?><AgentCommands><Command type='wipe'><Wipe></Wipe></Command></AgentCommands>");
		return result;
	}
	public static String  policiesCommand(String disableCopyPaste,String allowStorageCard,String attachmentsEnabled)
	{
		// A null argument is concatenated as the text null, since escapeXml returns null for it.
		String result = String.format("<?xml version='1.0' encoding='utf-8'?>" + 
				"<AgentCommands>" +
				"<Command type='setpolicies'>" + 
					"<SetPolicies>" +
						"<Policies>" +
							"<Policy name='DisableCopyPaste' value='" + escapeXml(disableCopyPaste) + "'/>" +
							"<Policy name='AllowStorageCard' value='" + escapeXml(allowStorageCard) + "'/>" +
							"<Policy name='AttachmentsEnabled' value='" + escapeXml(attachmentsEnabled) + "'/>" +
							"<Policy name='LicenseKey' value='LICKEY_HERE'/>" +
						"</Policies>" +
					"</SetPolicies>"+
				"</Command>" +
				"</AgentCommands>");
		return result;
	}
	public static String  configureCommand(String userId,String userPassword,String emailAddress,String serverAddress)
	{
		Calendar c = Calendar.getInstance();
		// The current time in milliseconds, as decimal text, becomes the correlation id placed in
		// the Configure element.
		lastCorrelationId = c.getTimeInMillis() + "";
		// The ten %s slots fill in order: correlation id, user id, email, password, an empty
		// domain, server, then the fixed device id, device type, cert password and autostart
		// values.
		String result = String.format("<?xml version='1.0' encoding='utf-8'?><AgentCommands>" + 
				"<Command type='configure'>" + 
				"<Configure correlationid='%s' userid='%s' email='%s' password='%s' domain='%s' server='%s' deviceid='%s' devicetype='%s'  certpassword='%s' allowanyservercert='0' autostart='%s'>" +
				"<Policies>" +
					"<Policy name='ForcedSMIMEPinTimeout' value='5'/>" +
					"<Policy name='DisablePrinting' value='1'/>" +
				"</Policies>" + 
				"<SetUserConfiguration>" + 
					"<Policy name='AlwaysBCCSelf' value='yessir'/>" +
				"</SetUserConfiguration>"
				+ "</Configure>" +//end of Configure
				"</Command>" + //end Configure Command
				"</AgentCommands>",			
				lastCorrelationId,escapeXml(userId),escapeXml(emailAddress),escapeXml(userPassword),"",escapeXml(serverAddress),"DEVMDM124","TouchDown","passwd","1");
		//the latest configuration is the one the agent receives when it requests its configuration
		MDMClientService.agentPackage = result;
		return result;
	}
	//escape characters that are special inside XML attribute values
	private static String escapeXml(String value)
	{
		if(value == null)
		{
			return null;
		}
		// & is replaced first so the ampersands added by the later replacements are not escaped
		// again; for example, a<b becomes a&lt;b.
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&apos;").replace("\"", "&quot;");
	}

}
