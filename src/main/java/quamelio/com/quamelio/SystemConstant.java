/*
 * Builds the app's server addresses from a fixed protocol and domain. The two page getters repeat
 * the domain inside a /sites/ path, and the service URL is the base that API request paths are
 * appended to.
 */
package quamelio.com.quamelio;

public final class SystemConstant {


    private static String domain_name = "school.example";

    private static String http_protocol = "https://";

    private static String index_page = "/mobile/index.html";
    private static String reload_page = "/mobile/mob-authorize.html";

    private SystemConstant() {
    }

    static public String getDomain() {
        return domain_name;
    }

    static public String getProtocol() {
        return http_protocol;
    }

    static public String getIndexPage() {
        return getProtocol() + getDomain() + "/sites/" + domain_name + index_page;
    }

    static public String getReloadPage() {
        return getProtocol() + getDomain() + "/sites/" + domain_name + reload_page;
    }

    static public String getServiceURL() {
        return getProtocol() + getDomain() + "/api/v1/";
    }

}
