package com.brinera.css.spi.impl.nv;

import com.brinera.css.CSSException;
import com.brinera.css.common.CSSLogger;
import com.brinera.css.common.CSSNodeIF;
import com.brinera.css.common.CSSNodeImpl;
import com.brinera.css.common.configuration.CSSConfigurationDefaults;
import com.brinera.css.common.configuration.CSSConfigurationException;
import com.brinera.css.common.configuration.CSSXMLUtils;
import com.brinera.css.common.dto.ProviderDTO;
import com.brinera.css.common.internal.CipherUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.naming.Name;
import javax.naming.NameParser;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;

/**
 * Helper class for Native Provider.
 * Provides methods for Native Identity and methods to build group hierarchy and role hierarchy paths.
 *
 */
public class NativeHelper
{
    /**
     * Compacts the distinguished name based on the JNDI
     * separator of the provider's directory context. The components of
     * the DN are returned in reverse order, e.g. "cn=jdoe,o=example"
     * becomes "o=example,cn=jdoe".
     * Returns the given name unchanged if this fails.
     */
    public static final String compactName(NativeProvider nativeProvider, String name) {
        try {
            // Any failure, including an unparsable DN or an unavailable context, falls back to the
            // name exactly as given.
            return compactName(name, nativeProvider.helper.getDirectoryContext(1));
        } catch (Exception e) {
            CSSLogger.debug("Exception occured", e);
            return name;
        }
    }

    /**
     * Compacts the distinguished name based on the JNDI
     * separator. The components of the DN are returned in reverse order,
     * e.g. "cn=jdoe,o=example" becomes "o=example,cn=jdoe".
     */
    public static final String compactName(String name, DirContext provider) throws NamingException
    {
        NameParser parser = provider.getNameParser("");
        Name dn = parser.parse(name);
        StringBuffer returnString = new StringBuffer();

        // Components are appended from last to first, so the output is reversed:
        // "cn=jdoe,o=example" builds "o=example,cn=jdoe," and the trailing separator is then cut.
        for( int i = dn.size() - 1; i >= 0; i-- ) {
            returnString.append(dn.get(i));
            returnString.append(getSeparator(provider));
        }

        // Chomp
        returnString.setLength(returnString.length() - 1);

        return returnString.toString();
    }


    /**
     * Gets the identity based on the distinguished name of the user.
     * @return the user identity based on the distinguished name
     */
    public static final String getUserIdentity(NativeProvider nativeProvider, String dn)
    {
        String name = compactName(nativeProvider, dn);
        return nativeProvider.getProviderType() + "://DN=" + name + "?" + "USER";
    }

    /**
     * Gets the identity based on the distinguished name of the group.
     * @return the group identity based on the distinguished name
     */
    public static final String getGroupIdentity(NativeProvider nativeProvider, String dn)
    {
        String name = compactName(nativeProvider, dn);
        return nativeProvider.getProviderType() + "://DN=" + name + "?" + "GROUP";
    }

    /**
     * Gets the identity based on the distinguished name of the role.
     * @param nativeProvider {@link NativeProvider}
     * @param dn the distinguished name of the role
     * @return the role identity based on the role DN
     */
    public static final String getRoleIdentity(NativeProvider nativeProvider, String dn)
    {
        String roleIdentity = null;
        // Only roles treat a null or empty DN specially: they get a null identity instead of an
        // attempt to compact it.
        if (dn != null && !"".equals(dn))
        {
            String name = compactName(nativeProvider, dn);
            roleIdentity = nativeProvider.getProviderType() + "://DN=" + name + "?" + "ROLE";
        }
        return roleIdentity;
    }

    /**
     * Returns the JNDI syntax separator of the context, or a comma if none is set.
     */
    public static final String getSeparator(DirContext dirContext) {
        try
        {
            // This is the standard JNDI environment key for the name syntax separator.
            Object sep = dirContext.getEnvironment().get("jndi.syntax.separator");
            if(sep == null)
            {
                return ",";
            }else {
                return sep.toString();
            }
        }
        catch (Exception e)
        {
            // Any failure reading the environment falls back to a comma, the usual LDAP separator.
            CSSLogger.debug("Ignore exception", e);
            return ",";
        }
    }

    /**
     *  Checks whether the given string has the form of an e-mail address.
     */

    public static boolean checkEmailAddress(String emailStr){
        boolean validAddress = true;
        String emailAddress = emailStr.trim();
        int atcount = countChar('@',emailAddress);
        if(emailAddress.indexOf('@') == -1
            || atcount != 1
            || emailAddress.indexOf('@') == 0
            || emailAddress.lastIndexOf('@') >= emailAddress.length() - 1
            || emailAddress.indexOf('.') == -1
            || emailAddress.indexOf(" ") != -1
            || emailAddress.indexOf('@') + 1 == emailAddress.indexOf('.'))
        {
            return false;
        }
        return validAddress;
    }

    /**
     * Returns a count of the number of a particular character within a String
     * @param find the character to search for
     * @param inZone string to search
     * @return count of the number of occurrences of the character
     */
    private static int countChar(char find, String inZone) {
        char[] zone = inZone.toCharArray();
        int cnt = 0;
        for (int X = 0; X < zone.length; X++) if (zone[X] == find) cnt++;
        return cnt;
    }

    /**
     * Gather all the groups that are provisioned taking care of ordering and unique elements.
     * @param list list of group paths
     * @param lprovisioned the list of provisioned groups
     * @return the gathered list
     */
    public static ArrayList gatherProvisionedGroups(ArrayList list,ArrayList lprovisioned)
    {
        ArrayList returnList =  new ArrayList();
        // A null or empty provisioned list always yields an empty result.
        if (lprovisioned!= null && lprovisioned.size() > 0){
            for(Iterator iterator = list.iterator(); iterator.hasNext();)
            {
                // Check for each parent
                ArrayList parent = (ArrayList) iterator.next();
                boolean doadd = false;
                for (int i = 0, size = parent.size(); i < size; i++) {
                    String object = (String) parent.get(i);
                    // Entries are upper-cased before lookup, so lprovisioned must hold upper-case
                    // names.
                    if (lprovisioned.contains(object.toUpperCase())) {
                        // The flag is never reset within a path, so once one entry matches, it and
                        // every later entry in that path are added. For [A, B, C] with only B
                        // provisioned, B and C are added.
                        doadd = true;
                    }
                    // Result keeps first-seen order and holds each identity once across all paths.
                    if (doadd && !returnList.contains(object)) {
                        returnList.add(object);
                    }
                }
            }
        }
        return returnList;
    }

    /**
     * Method to iterate over a node hierarchy and to create a List of ArrayList.
     * Each parent is represented with ArrayList of group identites with first element
     * as itself and the lowest being the highest in the group hierarchy.
     * Ex as given below
     * [0]: parent1,child1,child2,child3
     * [1]: parent2,child1,child2
     * [2]: parent1,child1,child4
     *
     * @param list not used
     * @param nodes Array of Group Node starting from which you want to iterate to the parent
     * @param nodeTreeList List which has to be added with ArrayList elements
     * @param uniqueElements List which collects every group identity once
     */
    public static void buildGroupNodeLists(ArrayList list, CSSNodeIF[] nodes, ArrayList nodeTreeList, ArrayList uniqueElements)
    {
        // The first argument is ignored; a fresh, empty path starts the traversal.
        generatePaths(nodes, nodeTreeList, uniqueElements, new ArrayList());
    }

    /**
     * hipath is shared by every recursion level and holds the current path, with the most recently
     * visited node at index 0.
     */
    private static final void generatePaths(CSSNodeIF[] nodes, ArrayList nodeTreeList, ArrayList uniqueElements, ArrayList hipath)
    {
        for (int i = 0; i < nodes.length; i++)
        {
            CSSNodeImpl node = (CSSNodeImpl)nodes[i];
            if(node == null)
                continue;
            //checking for circular dependency
            if(hipath.contains(node.getIdentity()))
            {
                CSSLogger.warn("There is a circular dependency in the group hierarchy path "+hipath+" with group "+node.getIdentity());
                CSSLogger.debug("[Circular]HList: " + hipath);
                nodeTreeList.add(hipath.clone());
                addAllUnique(uniqueElements, hipath);
            }else
            {
                //Reversing it, so that depth first search can be done.
                hipath.add(0, node.getIdentity());
                if(node.getNextLevelAsList().size() > 0)
                {
                    generatePaths(node.getNextLevel(), nodeTreeList, uniqueElements, hipath);
                }else
                {
                    CSSLogger.debug("[Parent]HList: " + hipath);
                    // Cloned because hipath keeps changing after this point.
                    nodeTreeList.add(hipath.clone());
                    addAllUnique(uniqueElements, hipath);
                    // A node without a next level pops itself right away.
                    hipath.remove(0);
                }
            }
        }
        // Pops the node the caller pushed before recursing. At the top level nothing was pushed
        // and the list is empty, so the guard avoids removing from an empty list.
        if(hipath.size() > 0)
            hipath.remove(0);
    }

    /**
     * Method to iterate over a group node hierarchy and to create an ArrayList of
     * Groups Path in the following format
     * [0]: Parent ( top of the tree ) to child ( immediate child of parent )
     * ex:[0]: parent1,child1,child2,child3,child4
     *   [1]: parent2,child5,child6
     *Note: A parent has atleast one child
     * @param nodes Array of Group Node starting from which you want to iterate to the parent
     * @param nodeTreeList List which has to be added with the group paths
     */
    public static void buildGroupNodeHierarchyLists(CSSNodeIF[] nodes, ArrayList nodeTreeList)
    {
        generateHierarchyPaths(nodes, nodeTreeList, new ArrayList());
    }
    /**
     * Same traversal as generatePaths but only records paths, without collecting unique elements.
     */
    private static final void generateHierarchyPaths(CSSNodeIF[] nodes, ArrayList nodeTreeList, ArrayList hipath)
    {
        for (int i = 0; i < nodes.length; i++)
        {
            CSSNodeImpl node = (CSSNodeImpl)nodes[i];
            if(node == null)
                continue;
            //checking for circular dependency
            if(hipath.contains(node.getIdentity()))
            {
                CSSLogger.warn("There is a circular dependency in the group hierarchy path "+hipath+" with group "+node.getIdentity());
                CSSLogger.debug("[Circular]HList: " + hipath);
                nodeTreeList.add(hipath.clone());
            }else
            {
                //Reversing it, so that depth first search can be done.
                hipath.add(0, node.getIdentity());
                if(node.getNextLevelAsList().size() > 0)
                {
                    generateHierarchyPaths(node.getNextLevel(), nodeTreeList, hipath);
                }else
                {
                    CSSLogger.debug("[Parent]HList: " + hipath);
                    nodeTreeList.add(hipath.clone());
                    hipath.remove(0);
                }
            }
        }
        if(hipath.size() > 0)
            hipath.remove(0);
    }

    /**
     * Method to iterate over a role node hierarchy and to create an ArrayList of
     * Roles Path in the following format
     * [0]: top of the tree to bottom of the tree
     * ex:[0]: role1,role2,role3,role4,role5
     * @param roleNodes Array of Role Node starting from which you want to iterate to the bottom of the tree
     * @param path the path to fill
     */
    public static void buildRoleNodeLists (CSSNodeIF[] roleNodes, ArrayList path)
    {
        if (roleNodes != null) {
            traverseRoleTree(roleNodes, path);
        }
    }

    /**
     * Recursive method to iterate over a role tree from the top to the bottom and to create a
     * path with all roles as the nodes are iterated over.
     * @param roleNodes the role node trees to iterate over
     * @param path the path in tree traversal
     */
    private static final void traverseRoleTree (CSSNodeIF[] roleNodes, ArrayList path)
    {
        // Walks getPrevLevel, the opposite direction from the group path builders.
        if (roleNodes != null) {
            CSSNodeImpl rNode = null;

            for(int i = 0; i < roleNodes.length; i++) {
                rNode = (CSSNodeImpl) roleNodes[i];
                // Each identity is added once, in order of first visit; its children are visited
                // only then, so a cycle ends.
                if (!path.contains(rNode.getIdentity())) {
                    path.add(rNode.getIdentity());

                    traverseRoleTree(rNode.getPrevLevel(), path);
                }
            }
        }
    }

    /**
     * Mutates and returns source; entries already present are skipped.
     */
    protected static ArrayList addAllUnique(ArrayList source, ArrayList toAdd)
    {
        Object obj;
        for(int i = 0; i < toAdd.size(); i++)
        {
            obj = toAdd.get(i);
            if(!source.contains(obj))
                source.add(obj);
        }

        return source;
    }


    /**
     * Returns the third token of the URL split on '/' and ' ', or an empty string.
     */
    public static String getBaseDN(String ldapURL){
        String baseDN="";
        if(ldapURL!=null){
            StringTokenizer stok=new StringTokenizer(ldapURL,"// /");
            if(stok.hasMoreTokens()){
                stok.nextToken();
            }
            if (stok.hasMoreTokens()){
                stok.nextToken();
            }
            if(stok.hasMoreTokens()){
                baseDN=stok.nextToken();
            }
        }
        return baseDN;
    }


    /**
     * Configures the root password of the provider from slapd.conf,
     * falling back to the configured or default password when the
     * OpenLDAP location is not defined.
     */

    public static void configureRootPassword(ProviderDTO providerDTO,CSSXMLUtils cssxmlutils) throws CSSException{
        String rootpw="";
        boolean defaultPW=false;
        try {
            rootpw = NativeHelper.getRootPassword();
        }
        catch (IOException ex) {
            // Unreadable slapd.conf is fatal to configuration.
            throw new CSSConfigurationException(30L,3505L,ex);
        }
        catch(MissingResourceException ex){
            // Thrown when the CMS bundle or its OpenLDAP location key is missing, or slapd.conf has
            // no rootpw line. defaultPW then keeps slapd.conf from being rewritten.
            defaultPW=true;
            String spconfigRootPW=providerDTO.getStrPassword();
            if(spconfigRootPW==null || spconfigRootPW.equals(""))
                rootpw="{CSS}4N6lVcgiE/dGr8rFdvQLcA==";

            else rootpw=spconfigRootPW;
        }

        if (providerDTO != null) {

            // An {SSHA} value in slapd.conf is a one-way hash, so only the configured password is
            // normalized. An empty one gets the fixed default; plain text is encrypted; a value
            // already prefixed {CSS} is left and not saved again.
            if (rootpw.startsWith("{SSHA}")) {
                String spconfigRootPW = providerDTO.getStrPassword();
                if (spconfigRootPW == null || spconfigRootPW.equals("")) {
                    providerDTO.setStrPassword("{CSS}4N6lVcgiE/dGr8rFdvQLcA==");
                    cssxmlutils.setSPConfigProperties(providerDTO);
                }
                else {
                    if (!(spconfigRootPW.startsWith("{CSS}"))) {
                        providerDTO.setStrPassword(CipherUtil.encrypt(spconfigRootPW));
                        cssxmlutils.setSPConfigProperties(providerDTO);
                    }
                }

            }
            else {
                //to change root pw
                try {
                    // slapd.conf gets the SSHA hash only when the password was read from it; the
                    // provider always stores the encrypted form.
                    if(!defaultPW) updateRootPassword(rootpw);
                    if(!CipherUtil.isEncrypted(rootpw)) providerDTO.setStrPassword(CipherUtil.encrypt(rootpw));
                    else providerDTO.setStrPassword(rootpw);
                    cssxmlutils.setSPConfigProperties(providerDTO);

                }
                catch (Exception ex) {
                    // Any failure in rewriting the file or saving the configuration is only
                    // logged, not rethrown.
                    CSSLogger.warn("There is some problem in encrypting the root password.",ex);
                }
            }
        }

    }




    public static String getRootPassword() throws IOException {
        Properties pprop = new Properties();
        Object in = null;

        try {
            // slapd.conf is parsed as a properties file: in "rootpw <value>" whitespace separates
            // key and value, and '#' lines are comments.
            FileInputStream fis = new FileInputStream(getSlapdPath());
            try {
                pprop.load(fis);
            }
            finally {
                fis.close();
            }
            String rootPW = pprop.getProperty("rootpw");
            if (rootPW == null)
                throw new MissingResourceException("rootpw not found in slapd.conf", NativeHelper.class.getName(), "rootpw");
            rootPW = rootPW.trim();

            return rootPW;

        }
        catch (IOException ex) {
            throw ex;

        }
    }



    public static String getSlapdPath() throws MissingResourceException {
        // A missing bundle or key throws MissingResourceException from here; configureRootPassword
        // depends on that.
        String cmsPath = getCMSConstants(CSSConfigurationDefaults.OPEN_LDAP_LOCATION);
        String slash = "";
        int counter = 0;
        Properties env = System.getProperties();
        String osName = env.getProperty("os.name");

        // Only the first three characters are compared, so "Windows 10" matches "win".
        if (osName != null && osName.length() > 3)
            osName = osName.substring(0, 3);

        if (osName.equalsIgnoreCase("win")) {
            counter = 1;

        }
        if (counter == 1) {
            // Backslashes become '/': "C:\ldap" gives "C:/ldap/slapd.conf" on Windows, while
            // "/opt/ldap" elsewhere gives "/opt/ldap/usr/local/etc/openldap/slapd.conf".
            slash = cmsPath.replace('\\', '/') + "/slapd.conf";
        }
        else
            slash = cmsPath.replace('\\', '/') + "/usr/local/etc/openldap/slapd.conf";


        return slash;

    }


    public static void updateRootPassword(String pw) throws Exception {
        // An empty password leaves slapd.conf untouched.
        if (pw.length() == 0 || pw.equals(""))
            return;
        try {

            BufferedReader br = new BufferedReader(new FileReader(
                getSlapdPath()));
            File temp = null;
            BufferedWriter bw = null;
            FileChannel lExistingFile = null;
            FileChannel lReplaceFile = null;
            try {
            temp = File.createTempFile("temp", ".conf");
            bw = new BufferedWriter(new FileWriter(temp));
            String line = "";
            // A break is written at the top of the next pass, so each line read ends with a
            // newline. The initial "" keeps one from being written before the first line.
            while (line != null) {
                if (line != "")
                    bw.newLine();
                line = br.readLine();
                if (line != null) {
                    if (line.startsWith("#")) {
                        bw.write("");
                        bw.write(line);
                    }
                    else if (line.startsWith("rootpw")) {
                        line = "rootpw\t\t"+CipherUtil.getSSHAHash(pw.trim());
                        bw.write("");
                        bw.write(line);
                    }
                    else {
                        bw.write("");
                        bw.write(line);
                    }
                }
            }
            // Must close, and so flush, the writer before the temp file is read back.
            bw.close();
            lExistingFile = (new FileInputStream(temp)).getChannel();
            // Opening the output stream truncates slapd.conf before the copy.
            lReplaceFile = (new FileOutputStream(getSlapdPath())).getChannel();
            lReplaceFile.transferFrom(lExistingFile,0,lExistingFile.size());
            lExistingFile.close();
            lReplaceFile.close();
            temp.delete();
            }
            finally {
                br.close();
                if (bw != null) bw.close();
                if (lExistingFile != null) lExistingFile.close();
                if (lReplaceFile != null) lReplaceFile.close();
                if (temp != null) temp.delete();
            }

            return;
        }
        catch (Exception e) {
            throw e;
        }
    }


    /**
     * Get CMSConstants value. (keyed properties)
     * Uses the CMS resource bundle to resolve the constants.
     */

    public static String getCMSConstants(String constant) {

        String location = "";
        // Throws MissingResourceException if the "CMS" bundle or the key is missing; this is not
        // caught here.
        ResourceBundle resources = ResourceBundle.getBundle("CMS");
        location = resources.getString(constant);

        return location;
    }


 }
