package com.brinera.css.common;

/**
 * Every member here is implicitly public, static and final. Each value is a String compile-time
 * constant, so any class that uses a key compiles the value into itself. Changing a value here has
 * no effect on those classes until they are recompiled too. Keys are strings of decimal digits,
 * not numbers: compare them with equals. The range notes below are kept by hand, and nothing in
 * the type checks them. As the file stands, each value appears on exactly one constant. A new key
 * must not repeat a value, since a lookup by key cannot tell two constants with the same value
 * apart.
 */
public interface CSSDebugMessageKeyIF 
{
	//keys in range of : 51000 - 51999 for com.brinera.css package

	//used in : CSSHelper
    public static final String SKIP_PROVDR_COULD_NOT_AUTHEN_USR = "51000";  //Value is : Skipping provider as could not authenticate the user.

	public static final String USER_FROM_SECURITY_AGENT = "51001";  // Value is : userFromSecurityAgent

	public static final String USER_FROM_SAP_TICKET = "51002";  // Value is : userFromSAPTicket

	public static final String SECURITY_AGENT_NOT_CONFIGURED = "51003";  // Value is : #the security agent: [{0}] is not configured to retrieve the transparent SSO configuration information.
	
	public static final String AUTHEN_FAILED_FOR_USER = "51004";  // Value is : Authentication failed for user: {0}
	
    public static final String USERNAME_KEY_NULL = "51005";  // Value is : userNameKey is null
    
    public static final String INVALID_IDENTITY = "51006";  // Value is : Invalid identity
    
    public static final String CHECK_FOR_GROUP_IN_PROVIDER = "51007";  // Value is : Check for group: {0}, in provider: {1}
    
    /**
     * This key is distinct from GROUP_NOT_FOUND_IN_PROVIDER (51114) and GROUP_WITH_NAME_NOT_FOUND
     * (56046).
     */
    public static final String GROUP_NOT_FOUND = "51008";  // Value is : Group not found.
    
    public static final String USER_NOT_FOUND_WITH_EMAIL = "51009";  // Value is : User not found with email address: {0}
    

    /**
     * The noted value names the ADD_USER operation in its fixed text, so this key fits only that
     * operation.
     */
    public static final String DELEGATED_ADMIN_DONT_HAVE_ACCESS = "51010";  // Value is : User: {0}, delegated admin does not have access to perform this operation ADD_USER.


	/**
	 * This key is distinct from USER_NOT_FOUND_WITH_EMAIL (51009),
	 * USER_NOT_FOUND_WITH_FIRST_LAST_NAME (51012) and USER_DOES_NOT_EXIST (56518). Each names its
	 * own message, so swapping one for another changes what is shown.
	 */
	public static final String USER_NOT_FOUND = "51011";//"Userbank/User not found."


	public static final String USER_NOT_FOUND_WITH_FIRST_LAST_NAME = "51012";
    
    public static final String CHECK_USER_IN_PROVIDER = "51013";
    
    public static final String FAILED_FIND_USR_IN_PROVDR = "51014";
    
    public static final String DEPRECATED_API_WILL_BE_DELETED = "51015";
    
    public static final String PARENT_CLASS_LOADER = "51016";
    
    /**
     * RETURN_CLASS_LOADER (51017) and RETURNING_CLASS_LOADER (51022) are separate keys despite the
     * near-identical names. The same goes for PARENT_CLASS_LOADER (51016) and
     * CLASS_LOADER_FOR_CURRENT_THREAD (51080).
     */
    public static final String RETURN_CLASS_LOADER = "51017";
    
    public static final String SAP_LIBRARY_ADDED = "51018";
    
    public static final String NO_JAR_FILES_FOR_SAP = "51019";


	public static final String LOAD_SAP_CLASS_IFUNCTIONTEMPLATE = "51020";


	public static final String LOAD_CLASS_SUCCESSFUL = "51021";


	public static final String RETURNING_CLASS_LOADER = "51022";


	public static final String UNABLE_TO_LOAD_CUSTOM_AUTHEN_MODULE = "51023";    


	public static final String MALFORMD_URL_EXCEPTION = "51024";


	public static final String CUSTOM_AUTHEN_CLASS_NOT_FOUND = "51025";

	
	public static final String IMPLEMENT_INTERFACE = "51026";
	
	
	public static final String INV_SRCH_FILTER_EXCEPTION_FIND_ENTRIES = "51027";


	/**
	 * ERROR_CCONSTRUCT_REGEX_FILTER (51028, with the doubled C) and ERROR_CONSTRUCT_REGEX_FILTER
	 * (56601) are two separate keys. The spelling of the name decides which message a caller gets,
	 * so don't merge or rename one into the other. ERROR_IN_REGEX_FILTER (56036) is a third key
	 * again.
	 */
	public static final String ERROR_CCONSTRUCT_REGEX_FILTER = "51028";


	public static final String ERROR_WHILE_MATCHING_PATTERN = "51029";


	public static final String EXCEPTION_TOKENIZE_PROVIDER_URL = "51030";


	public static final String ALGORITHM_NAME_FRM_CIPHER = "51031";

   
 	public static final String ALGRTHM_NAME_FRM_ALGRTHM_PARAM = "51032";

	
	
	

	//used in : CSSDebugMessage
	public static final String EMPTY_MESSAGE_WITH_ARG_ONLY = "51033"; //  Value is : {0}

	
	
	
    //used in : ImpersonationInterceptor
	
    public static final String GOT_CUSTOM_HANDLER = "51034";  // Value is : Got a custom impersonation handler. ({0})


	public static final String CUSTOM_HANDLER_FILE_NOT_FOUND = "51035";  // Value is : Custom handler class file could not be found by name: {0}


	public static final String CUSTOM_HANDLER_NOT_FOUND_USE_DEFAULT = "51036";  // Value is : A custom handler could not be found in the configuration. Using the default one!


	

	//used in : SAPConnectionFactory
	public static final String SAP_AUTH_WITH_TICKET_NOT_INIT = "51037";  // Value is : SAPConnectionFactory: Need to authenticate with ticket but not initialized instantiate SSOJavaClient


	public static final String CUSTOM_AUTH_MODULE_NOT_CONFIGURED = "51038";  // Value is : Did not authenticate using custom authentication module as it is not configured correctly.
	
	
	//used in : SAPConnectionProviderConfig
	
	
	public static final String ERROR_VALIDATE_BASEDN = "51039";
	
	public static final String NO_PERMISSION_EXCEPTION = "51040";
	
	public static final String AUTH_EXCEPTION_VALIDATE_CONFIG = "51041";
	
	public static final String INVALID_NAME_EXCEPTION_VALIDATE_CONFIG = "51042";
	
	public static final String NAME_NOT_FOUND_EXCEPTION_VALIDATE_CONFIG = "51043";
	
	public static final String SERVICE_UNAVAILABLE_EXCEPTION = "51044";
	
	public static final String EXCEPTION_VALIDATE_CONFIG = "51045";
	
	public static final String NAMING_EXCEPTION_VALIDATE_FILTER = "51046";
	
	//used in CSSJNDIDirContextObjectFactory
	public static final String CURRENT_MAX_SIZE = "51047"; //Value is : Current Max Size is=
	
	/**
	 * Per the noted values, 51047 and 51048 end in "=" with no placeholder, so the number is not
	 * part of these message texts. The MS AD keys 54519 and 54520 carry it as {0} instead. Keep to
	 * the key that matches how the value is passed.
	 */
	public static final String CURRENT_PAGE_SIZE = "51048"; //Value is : Current Page Size is=
	
	//used in JNDIDirContextObjectFactory
	public static final String EXCEPTION_CLOSE_DIR_CONTEXT = "51049"; //Value is : Got NamingException while closing initial context from obj= 
	
	
	public static final String EXCEPTION_GET_PROVIDER_VENDOR = "51050";  // Value is : Got NamingException while getting ProviderVendor from obj=
	
	public static final String CREATE_JNDI_INITIAL_DIRCONTEXT = "51051"; // Value is : $$$$ JNDIDirContextObjectFactory: Create JNDI DirContext {0}
	
	public static final String CREATED_JNDI_INITIAL_DIRCONTEXT = "51052";  // Value is : $$$$ JNDIDirContextObjectFactory: Created JNDI DirContext {0}
	
	public static final String DIRCONTEXT_OBJ_FOR_NEW_CONNNECTION = "51053";  //Value is : JNDIDirContextObjectFactory: DirContext object for new connections: {0}
	
	public static final String NULL_KEY_NOT_VALIDATED = "51054";
	
	public static final String VALIDATE_DIR_CONTEXT = "51055";
	
	public static final String FAILED_VALIDATE_DIR_CONTEXT_COMM_EXCEPTION = "51056";
	
	public static final String VALIDATED_DIR_CONTEXT = "51057";
	public static final String FAILED_VALIDATE_DIR_CONTEXT = "51058";
	public static final String DESTROY_DIR_CONTEXT = "51059";
	public static final String DESTROYED_DIR_CONTEXT = "51060";
	public static final String DESTROY_DIR_CONTEXT_SKIPPED = "51061";
 
	
	/**
	 * OBJECT_NULL (51062) and NULL_KEY_NOT_VALIDATED (51054) are separate keys. Both belong to the
	 * JNDIDirContextObjectFactory section that starts at 51049.
	 */
	public static final String OBJECT_NULL = "51062";
	
	public static final String DESTROY_ROOT_INIT_DIR_CONTEXT = "51063";
	
	public static final String CREATED_DIR_CONTEXT_OBJECT = "51064";
	
	public static final String PRINTING_HASH_TABLE = "51065";
	
	
	//used in JNDIConnectionPoolFactory
	public static final String BORROW_JNDI_CONNECTION = "51067";
	public static final String BORROW_VALIDATED_JNDI_CONNECTION = "51068";
	public static final String BORROWED_JNDI_CONNECTION = "51069";
	
	
		/**
		 * Here the numbering jumps over 51066 and 51070, and the sequence around them is 51065,
		 * 51067 - 51069, 51071 on. These gaps are free in this file, but a value put into one must
		 * still be checked against every other constant.
		 */
		public static final String ACTIVE_JNDI_CONNECTIONS = "51071";
	public static final String IDLE_JNDI_CONNECTIONS = "51072";
	public static final String RETURN_JNDI_CONNECTION_FROM_POOL = "51073";
	public static final String JNDI_CONNECTION_RETURNED = "51074";
	public static final String REMOVE_JNDI_CONNECTION = "51075";
	public static final String REMOVED_JNDI_CONNECTION = "51076";
	public static final String DESTROYED_CONNECTION_POOL = "51077";
	
	public static final String ARRAYS_DONOT_MATCH = "51078";
	/**
	 * A class implementing this interface inherits short names such as INDEX, NAME, GROUP, ARE,
	 * DETAIL and URL. If it also gets a field of the same name from another interface, an
	 * unqualified use is ambiguous and fails to compile. Qualify it there, as
	 * CSSDebugMessageKeyIF.INDEX.
	 */
	public static final String INDEX = "51079";
	public static final String CLASS_LOADER_FOR_CURRENT_THREAD = "51080";
	public static final String SOCKET_TIMEOUT_PROPERTY = "51081";

    /**  used in CSSHelper
     */
	
 	public static final String UPDATE_EXTERNAL_ID = "51086";

 	//Value is ::  First time login. Update the External Identity
	public static final String FIRST_TIME_LOGIN = "51087";


	
	//used in CSSFileProvider
	public static final String RETURNING_THE_STREAM = "51094";
	
	
	public static final String IGNORE_EXCEPTION_SETROLELIST = "51095";
	
	
	//used in CSSIteratorSimpleImpl
	
 	public static final String IGNORE_CSSEXCEPTION = "51097";

	
 	

	//used in CSSCmnUtils
	public static final String PROVIDER_NAME = "51104"; 
	public static final String PROVIDER_TYPE = "51105"; 
	public static final String ATTRIBUTE_TYPE = "51106"; 
	public static final String JNDI_ERROR_VALIDATE_ATTRIBUTE = "51107"; 
	public static final String JNDI_ERROR_VALIDATE_NODE_LIMIT = "51108"; 
	public static final String JNDI_ERROR_VALIDATE_ATTRIB_OID = "51109"; 
	
	
	public static final String UPDATE_NATIVEDIR_SUCCESS = "51110";
	public static final String UPDATE_NATIVEDIR_ABORTED_PROVIDER_NOT_REACHABLE = "51111";
	public static final String UPDATE_NATIVEDIR_ABORTED = "51112";
	public static final String PASSWORD_NOT_NULL = "51113";
	/**
	 * 51114 is the highest key in the 51xxx block. The block is spread over several class sections
	 * (51000 - 51081, then 51086 onward), so check the whole file before taking a value in it.
	 * Values above 51114 and up to 51999 stay inside the range noted at the top.
	 */
	public static final String GROUP_NOT_FOUND_IN_PROVIDER = "51114";




	//keys in range of : 53000 - 53999 for com.brinera.css package

	//used in cssprovidersetup
	
	public static final String UPDATE_NATIVE_DIR = "53000";  // Value is : <METHOD> updateNativeDir
	
	public static final String UPDATE_NATIVE_DIR_COMPLETED = "53001";  // Value is : <METHOD COMPLETED> updateNativeDir
	
	public static final String IS_MIGRATION_REQD_IS_PROVIDER_MIGRATION = "53002";  // Value is : isMigrationReqd: IsProviderMigration={0}
	
	public static final String NO_PROVIDER_AVAILABLE_SEARCH_ORDER = "53003";  // Value is : No Provider available in the search order
	
	public static final String NO_EXTERNAL_IDS_FOUND_UPDATED = "53004";  // Value is : No external IDs found to be updated in the native directory
	
	public static final String NO_UPDATE_PERFORMED_IN_NATIVE_DIR = "53005";  // Value is : No update operation to be performed in the native directory.
	
	public static final String UPDATED_ID = "53006";  // Value is : Udated identity:{0} in Native Directory
	
	public static final String NO_EXTERNAL_IDS_FOUND_DELETED = "53007";  // Value is : No external IDs found to be deleted from the native directory
	
	public static final String IDENTITY = "53008";  // Value is : Identity={0}
	
	public static final String DELETE_OPERATION_PERFORMED_IN_NATIVE_DIR = "53009";  // Value is : Delete operation to be performed in the Native Directory: {0},{1},{2}
	
	public static final String ID_DONT_EXIST_EXTERNAL_PROVIDER_DELETE = "53010";  // Value is : Identity do not exist in external provider. Deleting identity from native directory ={0}
	
	public static final String IDENTITY_UPDATED = "53011";  // Value is : Identity={0} udated in Native Directory
	
	public static final String IDENTITY_EXISTS_EXTERNAL_PROVIDER = "53012";  // Value is : Identity exists in external provider for ={0}
	
	public static final String NO_EXTERNAL_ID_FOUND_IGNORED = "53013";  // Value is : No external ID found. Ignored identity ={0}
	
	public static final String NO_EXTERNAL_ID_FOUND_IDENTICAL = "53014";  // Value is : No external ID found. No update required as the identities are identical. Identity={0}
	
	public static final String NO_EXTERNAL_ID_FOUND_AMBIGUOUS = "53015";  // Value is : No external ID found. No update required as the external ID found is ambiguous. External ID= {0}{1}, Identity ={2}
	
	public static final String UNABLE_LOAD_MIGRATION_OPTIONS_PROP_FILE = "53016";  // Value is : Unable to load properties from MigrationOptions file{0}
	
	public static final String DELETE_OPERATION_NOT_PERFORMED_IN_NATIVE_DIR = "53017";  // Value is : Delete operation not to be performed in CopyMode: {0},{1}
	
	
	//used in JNDIConnecitonpoolFactory
	public static final String INITIAL_DIR_CONTEXT_NOT_GOOD = "53018";
	
	public static final String RE_INITIALIZED_INIT_DIR_CONTEXT = "53019";
	public static final String INITIALIZE_JNDI_CONNECTION_POOL = "53020";
	public static final String INITIALIZED_JNDI_CONNECTION_POOL = "53021";
	/**
	 * The last key of the 53000 - 53022 run. The JNDIConnecitonpoolFactory section ends here, with
	 * 53018 - 53022.
	 */
	public static final String INITIALIZED_CSS_SUCCESSFUL = "53022";


	
	//used in XMLFactory.toString()
	public static final String VALUE_IS_MAP = "53500";
	/**
	 * After 53022 the 53xxx keys resume at 53500. Values 53023 - 53499 are not taken anywhere in
	 * this file.
	 */
	public static final String KEY_VALUE = "53501";
	public static final String PROPERTY_NAME_VALUE = "53502";
	public static final String UNABLE_GET_NATIVE_PROVIDER_AND_HUB_LOC_FRM_REGISTRY = "53503";
	public static final String UPDATE_PARAMETER = "53504";
	


	
	//used in CSSHelperDragNDrop.java
	public static final String UPDATE_LDAP_PROVIDER = "53508";
	public static final String USER_ELEMENT = "53509";
	public static final String URL_ELEMENT = "53510";
	public static final String UPDATE_FLAG = "53511";
	public static final String EXCEPTION_EDIT_LDAP_PROVIDER = "53512";
	
	public static final String UPDATE_AD_PROVIDER = "53513";
	public static final String EXCEPTION_EDIT_AD_PROVIDER = "53514";
	
	
	public static final String UPDATE_DB_PROVIDER = "53515";
	
	public static final String UPDATE_SAP_PROVIDER = "53516";
	
	public static final String EXCEPTION_DELETE_IN_GROUP = "53517";
	

	
	//used in XMLFileProvider
	public static final String URL_REQUIRED_FILE = "53519";  // Value is : URL for file which is required is={0}
	public static final String URL_PATH = "53520";  // Value is : urlPath={0}
	public static final String USING_DECODED_VERSION_OF_FILE = "53521";  // Value is : Using the decoded version of the file:{0}
	public static final String GOT_INPUTSTREAM = "53522";  // Value is : $$$$ got InputStream for Config file: {0}
	public static final String UNABLE_GET_INPUTSTREAM_CONFIG_FILE = "53523";  // Value is : Unable to get InputStream for Config file: {0}    
	public static final String GET_PROVIDER_ELEMENT = "53524";  // Value is : getProviderElement: providerName = {0}
    public static final String FOUND_A_MATCH = "53525"; // Value is : foundAMath = {0}
    public static final String FETCH_PROPS_FOR_SAP = "53528"; // Value is : fetching properties for SAP
	

	//used in RegisterQRYProviderInfo.java
	public static final String DB_NOT_CONFIGURED = "53531";  // Value is : Supported DB Not configured id:{0}
	

	//used in CSSRegData.java
	public static final String GET_PARM_VALUE = "53532";  // Value is : getParmvalue()
	
	
	//Used in XMLHelper
	public static final String LOCATOR = "53533";
	public static final String SYSTEM_ID = "53534";
	public static final String WARNING_LINE_URI = "53535";
	
	public static final String SERVER_CERTIFICATE_CHAIN = "53536";
	public static final String X509_CERTIFICATE = "53537";
	
	/**
	 * 53538 is skipped between SERVER_CERTIFICATE_CHAIN's neighbour 53537 and this key. The 53xxx
	 * block runs on to 53620 further down, so check the block before reusing any hole.
	 */
	public static final String TIME_OUT = "53539";
	
	public static final String ERROR_READ_AES_KEY_FRM_REGISTRY = "53540";

	
	public static final String SECURITY_AGENT = "53541";
	





	public static final String DELEGATED_ENABLED = "53548";
	public static final String SSO_MODE = "53549";
	public static final String SSO_VALUE = "53550";
	public static final String ENABLE_HTTP_URL_ACCESS = "53551";
	public static final String AUTHENTICATE_MODULE = "53552";
	public static final String ADVANCED_OPTION_FLAG = "53553";
	
	
	public static final String ERROR_FILE_INPUTSTREAM = "53565";  //"Could not get inputStream for logConfig file"
	
	public static final String INSIDE_PROVIDER_NAME_IS = "53569"; // Value is : >>>> Inside provider name is={0}
	public static final String INSIDE_PROVIDER_TYPE_IS = "53570"; // Value is : >>>> Inside provider type is={0}
	public static final String FETCHING_PROPERTIES_DB = "53571";  // Value is : ......  fetching properties for DB providertype is : {0}
    public static final String UPDATE_NATIVE_PROVIDER = "53573";  // Value is : <METHOD> updateNativeProvider
    public static final String AUTHENTICATION_ENABLED = "53574";  // Value is : authenticationEnabled
    public static final String VENDOR = "53575";  // Value is : vendor
    public static final String USE_GROUPS = "53576";  // Value is : useGroups
    public static final String USE_INDIRECT_GRPS = "53577";  // Value is : useIndirectGroups
    public static final String GRP_FILTER = "53578";  // Value is : groupFilter
    public static final String AUTHENTICATION_TYPE = "53579";  // Value is : authenticationType
    public static final String MAX_SIZE = "53580";  // Value is : maxSize
    /**
     * This constant shares its simple name with java.net.URL. A field and a type live in separate
     * name spaces, so an implementing class can still use both. In an expression, though, URL
     * means this String.
     */
    public static final String URL = "53581";  // Value is : URL
    public static final String USER_DN = "53582";  // Value is : User DN here
    public static final String TRUSTED = "53583";  // Value is : Trusted
    public static final String USER_URL = "53584";  // Value is : User url
    public static final String GRP_URL = "53585";  // Value is : group url
    public static final String ADD_DB_PROVIDER = "53586";  // Value is : addDBProvider
    public static final String ADD_SAP_PROVIDER = "53587";  // Value is : addSAPProvider
    
//  Value is : ADD_PARAM ::  Type={0},NAME={1},VALUE={2}. The Parameters for the provider are=
    public static final String ADD_PARAM = "53589";  
    //    Value is : PARAM_VALUE ::  VALUE:{0}
    public static final String PARAM_VALUE = "53590";  
    // Value is :PROVIDER_EXIST_SRCH_ORDER::  The provider={0} exists in the Search Order.
    public static final String PROVIDER_EXIST_SRCH_ORDER = "53592";  
    
    
    public static final String DELETE_PROVIDER = "53594";  // Value is : deleteProvider
    




	public static final String MOVE_ELEMENT_UP_SRCH_ORDER = "53600"; // Value is : moveElementUpInSrchOrder:: Before index={0}
	public static final String MOVE_ELEMENT_DOWN_SRCH_ORDER = "53601"; // Value is : moveElementDownInSrchOrder: Before index ={0}
	public static final String CURRENT_INDEX = "53602"; // Value is :currentIndex={0}
	/**
	 * Per the noted values, 53603 and 53604 end in "=" with no placeholder. 53602 takes the index
	 * as {0}.
	 */
	public static final String NEXT_TEXT = "53603"; // Value is :nextText=
	public static final String CURRENT_TEXT = "53604"; // Value is :currentText=
	public static final String AUTH_USER_WITH_DOMAIN_XML = "53605"; // Value is : Authenticating user with domain XML
	
	
	//Used in registry
	public static final String SET_TIMEOUT = "53611";
	public static final String SET_HUB_LOCATION = "53612";
	public static final String SET_HTTPURL_ACCESS = "53613";
	public static final String SET_AUTHENTICATE_MODULE = "53614";
	public static final String SET_LOG_LEVEL = "53615";
	public static final String SET_SECURITY_AGENT = "53616";
	
	
	
	public static final String LOG_LEVEL = "53619";
	public static final String SAP_KEY_STORE_TIME_OUT = "53620";


	
	
	
	
	
	//keys in range of : 54000 - 54499 for com.brinera.css package

	//used in ClientSystemProperties.java
	
	public static final String SYSTEM_PROPERTIES = "54000";  // Value is : "######## Client system Jvm VM
	
	/**
	 * The noted value ends in "=" with no placeholder, like SYSTEM_PROPERTIES above it.
	 */
	public static final String JVM_VERSION = "54001";  // Value is : java.vm.version=
	
	
	//used in GPWrapper.java
	public static final String GOT_INITIAL_DIR_CONTEXT = "54002";  // Value is : Got InitialDirContext={0}
	
	public static final String USER_NAME = "54003";  // Value is : userName={0}
	
	public static final String GOT_USER_DIRECTORY_CONTEXT = "54004";  // Value is : $$$$ Got UserDirectoryContext={0}
	
	public static final String RDN_NOT_FOUND_FOR_IDENTITY = "54007";  // Value is : RDN not found for identity {0}
	
	public static final String FAIL_FIND_USERIDENTITY = "54010";  // Value is : Fail to find User identity {0}
	
	public static final String ATTRIBUTE_NOT_FOUND_FOR_USER = "54011";  // Value is : Attribute not found: {0} for user: {1}
	
	public static final String FAILD_FIND_GRP_IN_PROVDR = "54012";  // Value is : Failed find Group: {0} in provider: {1}
	
	public static final String FAILD_FIND_GRP_WITH_ID = "54013";  // Value is : Failed find Group with ID: {0}
	
	public static final String FAILD_GET_ATTRS_FOR_GRP = "54014";  // Value is : Failed get attrs for Group: {0}
	
	public static final String ERROR_READ_ATTR_GROUP = "54015";  // Value is : Error read attribute: {0} for group: {1}
	
	public static final String ERROR_READ_ATTR_USER = "54016";  // Value is : Error read attribute: {0} for user: {1}
	
	public static final String GRP_OBJ_CLASS = "54017";  // Value is : groupObjClass={0}
	
	public static final String FAILD_CREATE_FILTER_ENTRY_FOR_ATTR = "54018";  // Value is : Failed create filter entry for attribute: {0} for ID: {1} in provider: {2}
	
	public static final String FIND_ENTRIES_USING_FILTER = "54019";  // Value is : Find entries using filter: {0}
	
	public static final String IS_FRM_INIT_METHOD = "54020";  // Value is : isFromInitMethod={0}
	
	public static final String IS_CACHE_NULL = "54021";  // Value is : Is cache null: {0}
	
	public static final String SET_EVERY_CALL = "54022";  // Value is : All calls to Directory will be a first time calls from now a cache will be created with complete Grp tree retrieved again
	
	public static final String GROUP_CACHE_NULL_INIT_ASYNCH = "54023";  // Value is : GroupCache or childrenMap or parentMap is null. Going to init Asynchronously.
	
	public static final String GROUP_CACHE_NULL_INIT_SYNCH = "54024";  // Value is : GroupCache or childrenMap or parentMap is null. Going to init synchronously.
	
	public static final String UPDATE_GRP_CACHE_TIME_LAPSE = "54025";  // Value is : Updating group cache since time lapsed since last call: {0} exceeds {1} setting.
	
	public static final String FILTER_GET_DIRECT_CHILDREN_ENTRIES = "54026";  // Value is : Filter get direct children entries: {0}
	
	public static final String USER_CACHE_SETTO_EVERY_CALL = "54027";  // Value is : All calls to Directory will be a first time calls from now a cache will be created with complete User tree retrieved again
	
	public static final String UPDATE_USR_CACHE_TIME_LAPSE = "54028";  // Value is : Updating user cache since time lapsed since last call: {0} exceeds {1} setting.
	
	public static final String CREATE_GROUP_INFO = "54029";  // Value is : Creating GroupInfo with dn={0} in provider: {1}
	
	public static final String FAILD_CONSTRUCT_LDAP_ID = "54030";  // Value is : Failed construct Ldap Identity {0}
	
	public static final String USR_BASE_DONT_MATCH_USR_IN_DIR = "54031";  // Value is : #the user base : [{0}] does not match the user in directory [{1}].
	
	public static final String EXCEPTION_ENUM_RESULTS = "54033";  // Value is : Exception Enumerating results: {0}
	
	
	public static final String PARSING_RDN = "54035"; //"Parsing RDN for identity:{0}"
	
	
	//used in JNDICacheManager
	
	public static final String NAMING_EXCEPTION_CHECK_VALID_CONTEXT = "54500";  // Value is : NamingException in checkValidContext: {0}
	/**
	 * Keys from 54500 on lie above the 54000 - 54499 span noted for the block before them. A key
	 * added to that earlier block has to stay below 54500, or it meets these.
	 */
	public static final String ENV_PROPERRIES = "54502"; //  "Env properties are:"


	
	//used in CSSHelper
	
	public static final String UNABLE_TO_AUTHENTICATE = "54507";  // Value is : unable to authenticate the {0} against the directory {1}. Perhaps password has expired


	public static final String IGNORE_EXCEPTION_AUTHENTICATING = "54508";  // Value is : Ignore the Exception thrown while Authenticating the user: {0}


	



	//used in MS AD
	
	
	public static final String MSAD_CUR_MAXSIZE = "54519";  // Value is : Current Max Size is={0}

	public static final String MSAD_CUR_PAGESIZE = "54520"; // Value is : Current Page Size is={0}

	public static final String SCRCH_GRP_FOR_USR = "54521"; // Value is : we are searching group for user={0}

	public static final String MSAD_GRP_TOTAL_RECORDS = "54522";  // Value is : [MSAD] USER DISTINGUISHED NAME: {0}, [MSAD] PARENT GROUP DISTINGUISHED NAME: {1}, NUMBER OF TOTAL RECORDS IN THIS PAGE: {2}


	public static final String PARENT_GRP_SCRCH_FILTER = "54527";  // Value is : parentGroupSearchFilter={0}



	public static final String MSAD_PRIMARY_GRP_NOT_FOUND = "54536";  // Value is : #primaryGroup: {0} not found in directory.

	public static final String MSAD_IN_DIRECTORY = "54539";  // Value is : #in directory: {0}

	public static final String FIND_MEMBERS_FOR_GROUP = "54540";  // Value is : $$$$ find members for Group: {0} using filter: {1}

	public static final String TOTAL_MMBRS_FOR_GRP = "54541";  // Value is : [MSAD]: getMembers: Total members found for group: {0} in provider: {1} is = {2}

	public static final String MSAD_MAXSIZE_PAGESIZE = "54543";//"MS AD CurrentMaxSize={0}, currentPageSize={1}"
	
	
	

	//used in QueryImpl
	public static final String FETCH_USERS_QUERY = "55000";
	/**
	 * No range note covers keys from 55000 on. The QueryImpl keys run 55000 - 55007 and the
	 * JPSClient keys 55500 - 55516. A new QueryImpl key placed between them must stay below 55500.
	 */
	public static final String FETCH_GROUPS_QUERY = "55001";
	public static final String FETCH_GROUP_IDS_QUERY = "55002";
	public static final String FAILED_GET_USR_MMBRS_FOR_GRP = "55003";
	public static final String FAILED_GET_USR_FOR_ID = "55004";
	public static final String FAILED_RTRV_PROP_FILE_USE_DEFAULT_QRY = "55005";
	public static final String FAILED_RTRV_QRY_FRM_PROP_USE_DEFAULT = "55006";
	public static final String RETRIEVED_QRY_FRM_PROP = "55007";
	



	//used in JPSClient
	
	public static final String NO_GROUPS_FOR_SUBJECT = "55500";  // Value is : no groups for the subject={0}

	public static final String NO_PERMISSIONS_FOR_SUBJECT = "55501";  // Value is : JPS Client: No permissions for subject=

	public static final String NO_APP_ROLES_FOR_SUBJECT = "55502";  // Value is : JPS Client: No app roles for subject=

	public static final String PERMISSIONS_FOR_USER = "55503";  // Value is : JPS Client: Permissions for user={0}

	public static final String ERROR_RETRIVING_APPLSESSION = "55504";  // Value is : Error retrieving Application Id from ApplicatioSession object

	public static final String APPLICATION_ID_FROM_TOKEN_INUSE = "55505";  // Value is : ApplictionID [{0}] foundfrom current token is in use.

	public static final String GETROLESLIST_APPLICATION_ID = "55506";  // Value is : getRolesList: ApplictionID  = [{0}]

	public static final String GETJPSROLESLIST_APPLICATION_ID = "55507";  // Value is : getJPSRolesList: ApplictionID  = [{0}]

	public static final String APP_ID_IN_REGISTRY = "55508";  // Value is : ApplictionID [{0}] found in Registry!

	public static final String APP_ID_NOT_AVAILABLE_IN_REGISTRY = "55509";  // Value is : ApplictionID [{0}] not available in Registry!

	public static final String APP_ID_IN_TOKEN = "55510";  // Value is : ApplictionID [{0}] found in token!

	public static final String APP_ID_NOT_AVAILABLE = "55511";  // Value is : ApplictionID not available either in registry nor in token !using default app id {0}
	
	public static final String FUSION_SESSION_CREATE_ERROR = "55512";  // Value is : #Exception while creating custom ApplicationSessionFactory {0}.CustomJPSApplicationSession can not be created
	
	public static final String DEFAULT_FUSION_SESSION_CREATED = "55513";  // Value is : default ApplicationSessionFactory Sucessfully {0}
	
	public static final String APP_RUNNING_MODE = "55514";  // Value is : App is running in {0} mode.
	
	public static final String PREF_FETCH_WITH_SERVICE_URL_ERROR = "55515";  // Value is : Exception  in using ServiceURL to preffetch roles !
	
	public static final String SERVICE_URL_PROVIDER_CONFIG_INIT_ERROR = "55516";  // Value is : Error in initializing ServiceURL ProviderConfig : {0}

	
	
	//SAPConnectionPoolFactory.java
	public static final String CONNNECTION_RETURN = "56000";
	/**
	 * The SAPConnectionPoolFactory keys run 56000 - 56012, and SAPWrapper continues directly at
	 * 56013. Neither section has room to grow in place without a gap elsewhere.
	 */
	public static final String CREATING_REPOSITORY = "56001";
	public static final String CREATED_REPOSITORY = "56002";
	
	public static final String POOL_INITIALIZED = "56003";
	public static final String JCO_EXCEPTION_GETKEY = "56004";
	public static final String JCO_EXCEPTION_GETGROUP = "56005";
	public static final String POOL_INITIALIZING = "56006";
	public static final String COMMUNICATION_EXCEPTION = "56007";
	public static final String SYSTEM_ERROR_AS_COMM_EXCEPTION = "56008";
	public static final String CONNECTTION_RELEASE_HANDLE = "56009";
	public static final String CONNECTTION_RELEASE_CLIENT = "56010";
	public static final String UNABLE_TO_RELEASE_CONNNECTION = "56011";
	public static final String CONNECTTION_CREATE_CLIENT = "56012";
	
	
	
	
	

	//used in SAPWrapper
	public static final String HANDLE_IS = "56013";   
	public static final String SAP_CLASS_NOT_FOUND_EXCEPTION = "56014";
	public static final String CSS_ILLEGAL_ARG_EXCEPTION = "56015";
	public static final String ARRAY_LIST_ELEMENT = "56016";
	public static final String GRPS_RETURNED_FOR_USR = "56017";
	/**
	 * The name stands as written. Its value, 56018, is the only link to its message.
	 */
	public static final String ARE = "56018";
	
	public static final String BAPI_USER_EXISTENCE_CHECK_RETURN_TYPE = "56019";
	public static final String BAPI_USER_EXISTENCE_CHECK_RETURN_MESSAGE = "56020";
	public static final String AUTHENTICATED_USER = "56021";   
	public static final String BIND_CLIENT_CREATE = "56023";
	public static final String SAP_TICKET_AFTER_AUTH = "56024";   
	public static final String EXCEPTION_RELEASE_BIND_CONNECTION = "56025";   
	public static final String GROUP = "56026";
	public static final String JCO_EXCEPTION_IN_AUTH_KEY = "56027";
	public static final String EXCEPTION_RELEASE_CONNECTION_KEY = "56028";
	public static final String ENV_PASSED_ON_TO_PROVIDER = "56029";
	public static final String TABLE_PARAM_XML = "56032";
	public static final String EXPORT_PARAM_XML = "56033";
	
	
	public static final String LIST_USERS_TO_BE_RETURNED = "56034";   
	public static final String NO_OF_USRS_TO_BE_RETURNED = "56035";   
	public static final String ERROR_IN_REGEX_FILTER = "56036";   
	public static final String LIST_GRPS_TO_BE_RETURNED = "56037";   
	public static final String NO_OF_GRPS_TO_BE_RETURNED = "56038";   
	
	public static final String LIST_COMPOSITE_GRPS_TO_BE_RETURNED = "56039";   
	public static final String NO_OF_COMPOSITE_GRPS_TO_BE_RETURNED = "56040";   
	public static final String NO_OF_GROUPS_RETURNED = "56041";
	public static final String NO_OF_FIELDS_RETURNED = "56042";
	public static final String LIST_SIMPLE_GRPS_TO_BE_RETURNED = "56043";  
	public static final String NO_OF_SIMPLE_GRPS_TO_BE_RETURNED = "56044";
	public static final String LIST_SIMPLE_COMPOSITE_GRPS_TO_BE_RETURNED = "56045";  
	public static final String GROUP_WITH_NAME_NOT_FOUND = "56046";
	public static final String NOT_FOUND_IN_PROVIDER = "56047"; 
	
	
	
	public static final String ROLES_RETURNED_FOR_USER = "56050";
	public static final String AUTHENTICATE_USER = "56051";
	public static final String SAP_TICKET_PASSED_IN = "56053";
	public static final String SAP_TICKET_VALUE = "56054";
	public static final String SAP_TICKET_VERIFIED = "56055";
	public static final String SAP_TICKET = "56056";
	public static final String LOGIN_NAME_FRM_SAP_TICKET = "56057";
	public static final String HUB_LOCATION = "56058";
	

	

	public static final String REMOTE_KEYSTORE_LOCATION = "56059";
	public static final String CONNECT_TO_HOST_PORT = "56060";
	public static final String INVALID_HSS_URL_LD_LOCAL_KEYSTORE = "56061";
	public static final String UNABLE_GET_STREAM_HSS_LD_LOCAL_KEYSTORE = "56062";
	public static final String KEYSTORE_LOCATED_LOCALLY = "56063";
	public static final String LD_IN_STREAM_INTO_KEYSTORE = "56064";
	
	//used in IdentityAliasMananger
	public static final String CONTEXT_DN = "56500";//"Context DN={0}"
	public static final String IGNORE_EXCEPTION = "56501"; // "ignore the exception:{0}"	
	public static final String BASE_DN = "56502"; // "Base DN={0}"	
	public static final String NAME = "56503"; // "name={0}"	
	public static final String DESTROYING ="56504";
	public static final String OLD_DN="56506";
	public static final String NAMING_EXCEPTION="56507";
	public static final String NO_CHILDREN_TO_DELETE="56508";
	public static final String LDAP_ENTRY_DESTROYED="56509";
	public static final String CONTEXT="56510";
	
	
	//used in CSSJNDIDirContextObjectFactory
	public static final String SET_ENV = "56511";//"(81000: ---- Set environment properties"
	public static final String MASTER_OPEN_LDAP_NOT_RESPONDING = "56512";//"Back end Master Open LDAP Server is not responding."
	public static final String USING_SLAVE = "56513";//"Using Slave for this connection."
	public static final String SLAVE_IS_DOWN = "56514";//"Slave server is down. Trying next if available! "
    
	//used in JNDICLientHelper
	public static final String USR_ALREADY_MMBR_OF_GRP = "56515";//"($$$$,81500:User: {0}, is already a member of group: {1}"
	public static final String PROVIDER_NOT_CONFIGURED_FOR_USER="56516";
	
	/**
	 * Numbers such as 81000, 81500 or 81503 inside the trailing notes here belong to the noted
	 * message text, not to the key. The key is always the quoted value on the left, here 56518.
	 * The same holds for the quoted name at the start of the note for 56520.
	 */
	public static final String USER_DOES_NOT_EXIST="56518";//(81503:User does not exist in the given provider
	public static final String GRP_ALREADY_MMBR_OF_GRP="56519";//(81504:Group: {0}, is already a member of group: {1}
	public static final String PROVIDER_NOT_CONFIGURED_FOR_GROUP ="56520";	// "CSS_ERR_USER_PROV_NOT_FOUND","81505:The member is not in any of the configured provider
	public static final String GRP_DOES_NOT_EXIST =  "56521";    //(81506:Group does not exist in the given provider
	public static final String EXCEPTION_OCCURRED="56522";//"DEBUG:(81507:exception occurred:{0}"
	public static final String CIRCULAR_LIST="56523";//"circular list:{0}"
	public static final String PARENT_LIST="56524";//"parent list:{0"
	public static final String PARSED_RDN="56525";//"(Parsed RDN: {0}"
	public static final String FROM_APP_DETAILS="56526";//"(81513:fromApp {0}, fromProj {1}, role {2}, appVersion {3}"
	public static final String TO_APP_DETAILS="56527";//"(81514:toApp {0}, toProj {1}, role {2}, appVersion {3}" 
	public static final String EXCEPTION_GET_APP_INSTANCE="56528";//"getAppInstace {0}, appType {1}, appName {2}, appVersion {3}"
	public static final String EXCEPTION_GET_CHILD_USRS_FRM_SNAPSHOT="56529";//"Getting the child users from snapshot:"
	
	//used in CSSCOMMSyncTeam
	public static final String EXCEPTION_GET_USER_MMBR_FOR_GRP="56531";//"" Exception getting Users for member {0}"	
	public static final String EXCEPTION_GET_USERS_FOR_ID="56532";//"" Exception getting Users for ID {0}"	
	public static final String EXCEPTION_REMOVE_ENTRIES_FRM_GROUP_SET="56533";//"Removing entries from the group set:{0}"	

	
	//used in Group
	public static final String SKIPPING_CSS_EXCEPT_UNABLE_TO_CACHE_GROUP="56534";//"Skipping CSSException, (Unable to cache the group - set to null for this provider): {0}"
	public static final String IGNORE_CSS_EXCEPTION_UNABLE_GET_GROUP="56535";//"Ignore CSSException Unable get the group:{0}"
	public static final String UNABLE_TO_GET_GROUP_OBJ_MAP="56536";//"unable to get new object map for group:{0}"

	//used in CSSCOMMSOAPSyncTeam
	public static final String IGNORE_EXCEPTion_GET_APP_BY_PROJECT="56537";//"ignore the exception that is got while getApps for a member for a project {0}"
	/**
	 * The constant just above spells its name with a mixed-case EXCepTion part. Java names are
	 * case-sensitive, so it must be referenced exactly as written. It holds 56537, a different key
	 * from this one (56538).
	 */
	public static final String IGNORE_EXCEPTION_GET_APP_BY_PROD_TYPE="56538";//"ignore the exception that is got while getApps for a member for a product type {0}"
	public static final String IGNORE_EXCEPTION_GET_APP_FOR_MMBR_WITH_ROLE="56539";//"ignore the exception that is got while getApps for a member for a role {0}"
	public static final String EXCEPTION_FETCH_SUB_ROLE="56540";//"Exception Fetching sub roles {0}"
	public static final String GET_MEMBERS_WITH_ROLE_IN_APP="56541";//"Get members with role {0} in app {1}"
	

	//used in JNDICache
	public static final String EXCEPTION_CLOSE_IN_STREAM="56543";//"EXcpetion occured while closing the inputStream: {0}+ closedInputStream+" status of inputStream is:{0}"

	//used in CSSCOMM
	public static final String APP_AND_PROJECT_ID="56544";//"App and project id is {0}"
	public static final String PROJECT_DOES_NOT_EXIST_CREATE_PROJECT="56545";//"Project does not exist in CSS store. Creating the Project..!"
	public static final String APP_ID_DETAILS="56546";//"App Id is {0}, appType {1}, appName {2}, appVersion {3}"

	//used in MultiProviderCache
	public static final String PROVDR_DOWN_MOVE_TO_NEXT="56547";//"Provider {0} might be down. Moving to the next if it is available"
	public static final String FIND_GROUP_MMBR_ENTRIES="56548";//"find group mmbr entries for group {0}. Provider name {1}"


	//used in CSSCacheManager
	public static final String EXCEPTION_GET_GRP_PARENT_TREE="56549";//"Exception getting group parent tree for {0}. Continuing."
	public static final String IGNORE_EXCEPTION_CONTINUE_NEXT_ELEMENT="56550";//"ignore the exception and continue to next one {0}"

	//Used in SOAPSvr
	public static final String CIRCULAR_DEPENDENCY_REM_CHILD_FRM_PARENT="56552";//"circular dependency removing {0} from parent {1}"

	//from CSSCOmmProduct
	public static final String PRODUCT_ROLES_NOT_LOCATED="56553";//"Product {0}, 'productRoles' attribute not located"
	
	
	//used in CSSCOMMDummy
	public static final String PROJECT_DELETED_DETAILS="56554";//"Project {0} is deleted from the CSS Repository."
	public static final String APP_VERSION_UPGRADED="56555";//"App Version upgraded from version {0} to version {1}"
	/**
	 * The noted value uses {1} and {2} twice each. Three arguments, indexed 0 to 2, cover the
	 * whole text.
	 */
	public static final String PROVISIONED_TO_PROV_MGR_OF_APP_REREG="56556";//"Provisioned the provider manager of the application {0} , prod {1} , version {2} because, new version {1}.{2} of the app has been re-registered (which has more preconfig roles then existed before).This will allow the provider manager of this product to set up identites for preconfig roles of your re-registered RoleRegistry.xml file into provider of your choice."
	public static final String REREG_PRECONFIG_ROLES_COMPLETE="56557";//"IMP!!! ********* If there are pre-config roles,  these roles need to be setup in the provider. *****. PreConfig Roles setup should be done when upgrading products or when the new preconfig roles are added and there is a re-registraton of the role XML. "
	
	//Used in CSSGroupbank
	public static final String EXCEPTION_GET_CACHED_GROUP="56559";//"Exception retrieving the cached group. But this is not an issue at this time. The group will be retrieved from the directory"

	//used in CSSCacheManager
	public static final String EXCEPTION_GET_HIERARCHICAL_ROLES="56560";//"Unable to get Hierarchical Roles"	
	/**
	 * One of the CSSCacheManager keys. That class has sections at 56549, 56560, 56615, 56647 and
	 * 57700, so search by class name, not by position, before adding one.
	 */
	public static final String MAX_GROUP_NESTED_LEVEL="56561";//"Maximum Group Nested Level is {0}."	
	
	
	//used in CSSUtils
	public static final String IGNORE_CSS_EXCEPTION_USER_ID="56562";//"(IGNORE CSSException: Setting UserID: {0}"	
	public static final String IGNORE_CSS_EXCEPTION_GROUP_ID="56563";//"(IGNORE CSSException: Setting Group ID: {0}"	

	
	//used in CSSCountCache
	public static final String APPS_AND_ROLES_PASSED="56564";//"locateApplications() with applications and roles passed to it:"	

	
	//used in UserEditBean
	public static final String IGNORE_EXCEPTION_GET_USER="56565";//"ignore exception in getUser button pressed: {0}"	

//used in JNDIDirContextObjectFactory
	public static final String IGNORE_NAMING_EXCEPTION_GET_BASE_CONTEXT="56566";//"getBaseContext(): Ignoring NamingException: {0}"	
	/**
	 * AUTHENTICATED (56568), AUTHENTICATED_USER (56021) and AUTHENTICATE_USER (56051) are three
	 * different keys.
	 */
	public static final String AUTHENTICATED="56568";//"authenticated"	

	
	//used in GroupInfo
	public static final String CSS_EXCEPTION_GET_GROUP="56570";//"CSSException getting group."	

	
	//CSSIdentityManager
	public static final String WORLD_GRP_PROVISIONED_TO_APP="56577";

	
	//CSSProviderFactoryHelper
	public static final String NO_PROVIDER_NAME_SPECIFIED="56578";//"No provider name specified. Using default provider name: {0}."	
	public static final String PROVIDER_SPECIFIED_IN_NAME="56579";//"Provider specified in the name is: {0}."	
	public static final String CONTINUE_INVOKING_CSSAPI="56580";//"No provider specified in the username for identity: {0}. Continue invoking CSSProviderFactoryHelper()."	
	public static final String INVOKE_PROVIDER_IN_USERNAME_ARG="56581";//"Invoking provider specified in the username arg: {0}."	

	
	//CSSGroupInfo
	public static final String CREATING_ROLE_INFO="56583";//"(LABEL ONLY) (GRPINFOTEST) GroupInfo: createRoleInfo()"	

	
	//CSSGroup
	public static final String ERROR_READ_ATTRIBUTES="56584";//"Error reading attributes for: {0}, in provider: {1}."	
	public static final String EXCEPTION_READ_ATTRIB_FOR_ROLE="56586";//"Exception Reading Attribute for the role {0}, in provider {1}"
	public static final String FAILED_GET_ATTRIB_FOR_APP_INSTANCE="56587";//"could not get the role app instance as roles cant be applied to users "
	public static final String FAILED_FIND_ROLE_IN_PROVDR="56588";//"Could not find the role in provider"
	public static final String FAILED_GET_ATTRIB_FOR_ROLE="56589";//"Could not get the role as attributes are null"
	public static final String EXCEPTION_GET_ID_ATTRIBUTE="56590";//"Exception Reading ID Attribute for the role {0}, in provider {1}"
	public static final String FAILED_GET_ATTRIBS_EXERNAL_ENTRY="56591";//"Failed to get attrs for external identity entry in group"
	public static final String FAILED_FIND_EXTERNAL_DN="56592";//"Failed to find External DN"
	public static final String GROUP_SEARCH_FILTER="56597";//"Group Search filter is: {0}"
	public static final String USER_SEARCH_FILTER="56598";//"User Search filter is: {0}"
	public static final String ERROR_CONSTRUCT_REGEX_FILTER="56601";//"Error constructing stringFilter for regEx: {0}"
	public static final String IDENTITY_SPECIFIED_INVALID="56602";//"Identity specified is invalid"
			
	
	//CSSIdentityManager
	public static final String CSS_EXCEPTION_DELETE_ROLE_RELATIONSHIP="56604";//"(FINE~): In seCsCache, csSClient will make a call to Delete the role relationships."
	public static final String FAILED_TO_ASSOCIATE_ROLE="56605";//"Failed to associate role {0} with actual role for product {1}, version {2}"
	public static final String FAILED_DELETE_ROLE_RELATIONSHIP="56606";//"Failed to delete role relationships"
	
	//CSSUser
	public static final String CSS_NO_PROVIDER_EXCEPTION_SRCH_GRP="56607";//"CSSNoProviderException: getGroupId group is not found: {0}, in provider: {1}."	
	
	//CSSRoleInfo
	public static final String EXTERNAL_GROUP_ID_UPDATED="56608";//"External Group ID , if any, later updated into the GroupInfo: {0}, is update: {1}"
	public static final String DELETED_EXTERNAL_IDENTITY="56609";//"deleted external identity for external group dn: {0}, id: {1}, is update: {2}"
	
	//CSSQueryImpl
	public static final String CSS_EXCEPTION_GET_DELEG_GRPS="56610";//"CSSException getting delegated groups. By default use all the groups for this user. User admin by default."
	public static final String CSS_EXCEPTION_GET_DELEG_USRS="56611";//"CSSException getting delegated users. Using all the users for this admin. User dn related to identity by default."
	public static final String CSS_EXCEPTION_REFINE_DELEG_GRPS="56612";//"CSSException refining the delegated groups list. By default use all the delegated groups for this user."
	public static final String CSS_EXCEPTION_GET_USRS_FOR_GRP="56613";//"CSSException getting the users for group. In splitting mode, group will be used regardless of the error."
	public static final String CSS_EXCEPTION_REFINE_DELEG_USRS="56614";//"CSSException refining the delegated users list. By default use all the delegated users for this user."


	//CSSCacheManager
	public static final String CANT_ACTIVATE_GROUP="56615";//"Can't Activate group which is already active"
	public static final String CANT_ACTIVATE_USER="56616";//"Can't Activate user which is already active"

	public static final String TARGET_ROLE_ALREADY_EXISTS="56617";//"Target Role - {0} already exists"
	public static final String ROLE_ADDED ="56618";//"Role - {0} has been added"
	public static final String PASSWORD_POLICY_ERROR="56619";//"*******Password Policy set to numeric only..using error msg"
	public static final String CANT_DEACTIVATE_GRP="56620";//"Can't Deactivate group which is already inactive"
	public static final String CANT_DEACTIVATE_USR="56621";//"Can't Deactivate user which is already inactive"
	public static final String SKIP_GROUP="56622";//"Got exception, skip this group: {0}, this query will not return this group to you"
	public static final String SKIP_ROLE="56623";//"Skip this role, got exception: {0}"

	//JNDIClientHelper
	public static final String PASSWORD_CHANGED="56625";//" Password changed for the user {0}"
	public static final String EXCEPT_GETTING_IDEN_FOR_USER="56626";//"Ignoring exception getting Identity for the user {0}"

	//CSSCountCache

	public static final String ADDED_PROVISIONING_GRP_CACHE = "56627";
	public static final String ENTRY_EXISTS_PROVISIONING_GRP_CACHE = "56628";
	public static final String REMOVED_FROM_PROVISIONING_GRP_CACHE = "56629";
	public static final String GRP_DOESNT_EXISTS_PROVISIONING_GRP_CACHE = "56630";
	public static final String REMOVED_PROVISIONED_GRP_FRM_CACHE = "56631";
	public static final String UNABLE_REMOVE_PROV_GRP_FRM_CACHE = "56632";
	
	//CSSRoleInfo
	public static final String CSS_EXCEPTION_GET_USER_GROUP_ROLE="56633";//"CSSException in get user group role from RoleBase..."
	
	//CSSQueryImpl
	public static final String IGNOR_CSS_ILLEGAL_ARG_EXCEPTION_SET_PRE_CONFIG="56634";//"IgnoreCSSIllegalArgumentException setrolelist"
	public static final String IGNOR_CSS_EXCEPTION_SET_ROLE_TREE="56635";//"IgnoreCSSException roletree"

	//CSSGroup
	public static final String NO_CHILD_ROLES_FOUND="56636";//" No Child roles Found"
public static final String INVALID_EMAIL_ADDRESS="56637";//" Invalid Email Address"
	
	public static final String CANT_ADD_GRP_AS_MMBR="56638";//" CANT_ADD_GRP_AS_MMBR"
	
	//RegisterAppInstance
	public static final String PARSING_ROLE_REG_DOCUMENT="56639";//"*************************parsing role Reg document*************"
	public static final String ADDING_CHILDREN_TO_PARENT="56640";//"Adding children to parent:{0}"
	
	public static final String NO_PARENT_ROLE_DEFINED="56641";//"No Parent role Defined"

	public static final String REFERENCE_ELEMENT_NULL="56642";//"Reference element is NULL"
	public static final String KEY_BINDING_ELEMENT_NULL="56643";//"KeyBinding element is NULL"
	public static final String ADD_ROLE_ROLEID_PRDTYPE_VERSION="56644";//"Adding Role with Role Id:{0},Product type {1} and Version {2}"
	public static final String REG_REREG_OF_ROLE_SUCCESSFUL="56645";//" registration/re-registration operation of role successful"

	
	//used in CSSCacheManager
	public static final String MEMBER_NOT_FOUND="56647";//"Member not found"
	public static final String DETAIL_MEMBER="56648";//"Detail: The member you are trying to activate might have been deleted"
	public static final String IN_CONTEXT="56649";//"Context:{"
	public static final String EX_OR_INTERANL_ENTITY_DOESNOT_EXIST="56650";//"The specified Existing external or internal entity doesn't exist:{"
	public static final String ENTITY_MAY_NOT_EXIST="56651";//"Entity may not exist or currently being created"
	public static final String DETAIL="56652";//"Detail:"
	public static final String THE_ROLE="56653";//"The Role:{1}"
	public static final String PERHAPS_DELETED="56654";//"Might have been deleted"

	//RegisterAppInstance
	public static final String UNABLE_REMOVE_ROLE_RELATIONSHIP_GRP="56655";//"Unable to remove Role relationship for the Group:"
	//CSSIdentitymanager
	public static final String UNABLE_REMOVE_MMBR_RELATIONSHIP_USR="56656";//"Unable to remove Mmbr relationship for the User:"

	//CSSCountCache
	public static final String TIME_RESOLVE_GET_GROUP_TREE="56657";//"Time to Resolve get Group Tree:{0}"
	public static final String TIME_RESOLVE_PROVISIONING_INFO="56658";//"Time to Resolve provisioning info:{0}"
	public static final String TIME_QRY_PROVISIONED_GRPS_AND_ROLES="56659";//"Time to Query provisioned groups and roles:{0}"

	//JNDIClientHelper
	public static final String	UNSUPPORTED_ENCRYPTION_TYPE="56660";//"Unsupported encryption type: {0}, it should be either AES128 or MD5"

	//CSSclientcacheManager
	public static final String	IGNORE_CSS_EXCEPTION_RTRV_PARENT_ROLES="56661";//"IgnoreCSSException Retrieving Parent Roles. Using the default Group type role placement"
	public static final String	IGNORE_EXCEPTION_COUNT_MMBRS="56662";//"Ignoring the exception occured while counting the members {0}"
	public static final String	ROLE_DOESNT_EXIST="56663";//"Role does not exist: {0}. If role have been registered new, try re-starting the server"
	
	
	//CSSUserEdit
	public static final String EDIT_USER_ABORTED="57200";//"EDIT USER ABORTED"
	/**
	 * From 57200 on, each class section opens on a new hundred: 57200, 57300, 57400, 57501 and
	 * 57700. A section can grow up to the next hundred without meeting the one after it.
	 */
	public static final String EDIT_GROUP_ABORTED="57300";//"EDIT GROUP ABORTED"
	public static final String IGNOR_EXCEPT_GETTING_GROUP_LIST="57301";//"Ignoring exception getting group's list in groupbank"
	public static final String IGNORE_EXCEPTION_REFINE_GRP_LIST="57302";//"Ignoring exception getting group's list from refinegroups"
	
	public static final String EDIT_ROLE_ABORTED="57400";//"EditRole operation ABORTED"
	public static final String APPLICATIONS_FOR_PRINCIPAL="57401";//"Applications for Principal"

	public static final String PRODUCTS_FOR_PRINCIPAL="57402";//"Products for Principal"

	//AdminTeamGroup
	public static final String UBALE_TO_GET_DELEGATED_LIST="57501";//" unable to get delegated list in the group for the admin {0}"

	//CSSCacheManager
	public static final String INIT_CSS_USING_CONFIG_FILE="57700";//IMP ********** Initializing CSS using the config file specified using the constructor. **************"
	/**
	 * The CSSCacheManager block here runs 57700 - 57703.
	 */
	public static final String NO_CONFIG_FILE_PROVIDED="57701";//"NO config file is provided"
	public static final String INVALID_CONFIG_FILE_PROVIDED="57702";//"Invalid config file provided: {0}"
	public static final String INITIALIZE_CSS_FROM_REGISTRY="57703";//"Initialize CSS using Registry:"

	
	
	
	
	
	
	
	
	
}
