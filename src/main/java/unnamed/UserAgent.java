/*
 * Builds the HTTP user agent from the app tag, the BuildConfig version name and code, and the OS
 * version and device model from PhoneDialer, with an optional custom suffix. The static block
 * builds the default form when the class loads and sets the Logger level.
 */
package unnamed;

public class UserAgent
{
    public static String userAgent = "";
    public static String customAgent = "";

    static
    {
    	buildUserAgent("");
		Logger.setLevel(4);
    }
    
    public static void buildUserAgent(String agent)
    {
    	Logger.debug("User-agent", agent);
    	StringBuilder sUserAgent = new StringBuilder();
    	sUserAgent.append("ZYJ/").append(BuildConfig.VERSION_NAME)
        				 .append("_").append(BuildConfig.VERSION_CODE)
        				 .append(" (android; ")
        				 .append(PhoneDialer.getSystemVersion()).append("; ").append(PhoneDialer.getDeviceModel()).append("; ");
        // With an empty agent, the string ends in "; " with no closing parenthesis and customAgent
        // keeps its old value. With agent "x", it ends in "; x)".
        if (StringUtils.isEmpty(agent))
        {
        	userAgent =  sUserAgent.toString();
        }
        else
        {
        	customAgent = agent;
        	sUserAgent.append(agent).append(")");
        	userAgent = sUserAgent.toString();
        	Logger.debug("User-agent","USER_AGENT",userAgent);
        }
    }
    
}
