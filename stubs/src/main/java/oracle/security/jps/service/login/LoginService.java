/* Stand-in for oracle.security.jps.service.login.LoginService: the login service of a context (logins go through JpsLoginModuleFactory). */
package oracle.security.jps.service.login;

public class LoginService {
}
