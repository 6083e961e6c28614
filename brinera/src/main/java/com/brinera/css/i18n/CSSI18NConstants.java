/*
 * Gathers the string constants of the com.brinera.css.i18n package in one non-instantiable holder.
 * Most values are camel-case identifiers, and a few are dotted identifiers. The class also carries
 * the base name of the com.brinera.css.i18n.CSSMessages bundle, as two equal fields and through
 * getMessageBundleName. Nothing here opens a bundle or formats text; the class only supplies the
 * strings. Because every value is a literal, it can be found in a properties file or log by plain
 * text search, which is often easier than going through the constant name.
 */
package com.brinera.css.i18n;

/**
 * Every field is public static final and set from a string literal, so each is a compile-time
 * constant that javac copies into any class reading it. Changing a value here without recompiling
 * those classes leaves them holding the old string. The private constructor is the only
 * constructor, so the class cannot be instantiated, and no class outside its body can extend it.
 */
public class CSSI18NConstants {

	/**
	 * Short single-word values such as "firstName", "lastName" and "groupName" are ordinary
	 * case-sensitive strings. A lookup or comparison with "FirstName" would not match "firstName",
	 * so copy the value exactly when adding a matching entry elsewhere.
	 */
	public static final String FIRST_NAME = "firstName";
	public static final String LAST_NAME = "lastName";
	public static final String GROUP_NAME = "groupName";
	public static final String IDENTITY = "identity";
	public static final String GENERAL_EXCEPTION ="generalException";
	public static final String LOADER_NOT_AVAILABLE ="loaderNotAvailable";
	public static final String AUTHENTICATION_EXCEPTION="authenticationException";
	/**
	 * The abbreviated constant name does not spell out its value, which is
	 * "invalidArgumentPassedInWithArgNameAndValue". Search by the value when tracing where the key
	 * is defined or reported. Three near neighbours at 66, 74 and 75 differ only by plural form or
	 * suffix.
	 */
	public static final String ARG_INVALID_W_N_A_V = "invalidArgumentPassedInWithArgNameAndValue";
	public static final String VALID_TOKEN_PASSED_KEY = "validTokenPassedIn";
	public static final String XML_CONFIGURATION = "xmlConfiguration";	
	public static final String LOGIN_AND_PASSWORD_KEY = "loginAndPasswordPassedIn";
	/**
	 * PASSWORD_KEY holds only the literal word "password", the same kind of short label as the
	 * neighbouring fields; it carries no credential.
	 */
	public static final String PASSWORD_KEY = "password";
	public static final String PROVIDER_FACTORY_ABSENT = "noProviderFactory";	
	public static final String FACTORY = "factory";
	public static final String PROVIDER_CONFIGURATION_ABSENT = "noConfigurationForProvider";	
	public static final String PROVIDER_TYPE_FROM_IDENTITY = "providerTypeFromIdentity";
	/**
	 * The constant names shorten words that the values spell in full, for example
	 * "securityAgentNotConfiguredForLoginName". Use the value, not the name, when searching for
	 * the matching text.
	 */
	public static final String SECURITY_AGENT_N_C_FOR_LOGIN_NAME = "securityAgentNotConfiguredForLoginName";
	public static final String SECURITY_AGENT_NOT_CONFIGURED = "securityAgentNotConfigured";
	public static final String TWO_SECURITY_AGENTS_SPECIFIED = "twoSecurityAgentsSpecified";
	/**
	 * IDENTITY_INVALID_WR and IDENTITY_INVALID hold different strings, "invalidIdentityWithReason"
	 * and "invalidIdentity". Swapping one for the other selects a different entry wherever the
	 * value is used as a key.
	 */
	public static final String IDENTITY_INVALID_WR = "invalidIdentityWithReason"; 
	public static final String IDENTITY_INVALID = "invalidIdentity"; 
	public static final String PRODUCT_TYPE_INVALID =  "invalidProductType";
	public static final String UNKNOWN_PROVIDER_TYPE = "unknownProviderType";
	public static final String TOKEN_CANNOT_BE_PARSED = "tokenCannotBeParsed";
    public static final String FILE_INVALID="fileInvalidNullOrEmpty";
    public static final String LOADER_INVALID="classLoaderInvalid";
    /**
     * UNABLE_T_G_R_S is used as it stands; its value "unableToGetResourceStream" is the string any
     * lookup has to match.
     */
    public static final String UNABLE_T_G_R_S="unableToGetResourceStream";
    public static final String EMPTY_PARAMETER="emptyParameter";
    public static final String INCOMPLETE_TRAIL_ESCAPE="incompleteTrailEscape";
    public static final String ILLEGAL_HEX_CHARACTERS="illegalHexCharacters";
    public static final String TOKEN_INVALID="tokenInvalid";
	public static final String TOKEN_NOT_ACCEPTED_AS_PROVIDER_UNTRUSTED = "tokenNotAcceptedAsProviderIsUntrusted";
	public static final String UNABLE_TO_CREATE_PROVIDER_INSTANCES = "unableToCreateProviderInstances";
	public static final String INVALID_CONFIGURATION_FOR_PROVIDER = "invalidConfigurationForProvider";
	/**
	 * The value "loginNameInArgDoesNotMatchReturnValue" is longer than the abbreviated constant
	 * name. As with the other shortened names, match on the value.
	 */
	public static final String LOGIN_IN_ARG_D_N_M_RETURN_VALUE = "loginNameInArgDoesNotMatchReturnValue";
	public static final String SECURITY_AGENT_USED_FOR_AUTH = "securityAgentBeingUsedForAuth";
	public static final String SECURITY_AGENT_CONF_BUT_HEADER_NOT_AVAIL = "securityAgentConfiguredButNoHeader";
	/**
	 * The name COUNT_INVALID and its value "invalidNo" share no wording, so a text search for the
	 * name's words will not find where the key is defined.
	 */
	public static final String COUNT_INVALID = "invalidNo";
	public static final String LOGIN_NAME = "loginName";
	public static final String CLASS_NOT_LOADED="unableToLoadClass";
	public static final String CLASS_LOADER_NOT_AVAILABLE="unableToGetClassLoader";
	public static final String FILE_NOT_AVAILABLE="fileNotAvailable";
	public static final String UNABLE_TO_READ_RESOURCE="unableToReadResource";
	public static final String VALUE_IS = "valueIs";
	public static final String PATH="path";
	public static final String ALREADY_CONFIG_INITIALIZED="configAlreadyInitialized";
	public static final String SKIPPING_VALIDATION="skippingValidation";
	public static final String TYPE = "type";
	public static final String PRODUCT_CODE = "productCode";
	public static final String TOKEN = "token";
	public static final String SEARCH_ORDER = "searchOrder";
	public static final String PROVIDER_TYPE = "providerType";
	public static final String CONTEXT = "context";
	public static final String LOGIN_NAME_FROM_SECURITY_AGENT = "loginNameFromSecurityAgent";

	/**
	 * This is a dotted base name. If it is passed to java.util.ResourceBundle.getBundle, it
	 * resolves to com/brinera/css/i18n/CSSMessages.properties on the class path, plus locale
	 * variants such as CSSMessages_de.properties. The field declared just before the private
	 * constructor holds the identical string, so renaming or moving the bundle needs both literals
	 * changed together.
	 */
	public static final String EXCEPTION_BUNDLE_NAME = "com.brinera.css.i18n.CSSMessages";
	/**
	 * The value starts with a capital letter, "ProviderNotInitializedProperly". It is therefore a
	 * different key from PROVIDER_NOT_INITIALIZED's "providerNotInitialized" further down, even
	 * though the names read alike.
	 */
	public static final String PROVIDER_NOT_INITIALIZED_KEY = "ProviderNotInitializedProperly";
	public static final String USER_NOT_FOUND_KEY = "userNotFound";
	public static final String METHOD_ENTER_KEY = "methodEnter";
	public static final String METHOD_EXIT_KEY = "methodExit";	
	/**
	 * Four argument-error keys exist side by side: "invalidArgumentsPassedInWithArgNames" here,
	 * "invalidArgumentPassedInWithArgName" and "invalidArgumentsPassedIn" below, and
	 * "invalidArgumentPassedInWithArgNameAndValue" above. They differ only in plural and suffix,
	 * so choose by exact value.
	 */
	public static final String INVALID_ARGUMENTS_PASSED = "invalidArgumentsPassedInWithArgNames";
	public static final String EMAIL = "email";
	public static final String PROVIDER_NOT_CONFIGURED_FOR_IDENTITY = "noProviderConfiguredForThisIdentity";
	public static final String AUTHENTICATION_FAILURE_KEY = "authenticationFailure";
	public static final String AUTHENTICATION_GENERAL_FAILURE_KEY = "authenticationGeneralFailure";
	/**
	 * OPERATION_NOT_SUPPORTED_KEY holds "operationNotSupportedException", while
	 * OPERATION_NOT_SUPPORTED further down holds "operationNotSupportedForThisRelease". The two
	 * are separate keys despite the shared name stem.
	 */
	public static final String OPERATION_NOT_SUPPORTED_KEY = "operationNotSupportedException";
	/**
	 * Like "ExceptionInGroupIdentity", "GetGroupInfoError", "SetGroupInfoError",
	 * "GetUserInfoError" and "SetUserInfoError", this value begins with an upper-case letter. Any
	 * matching entry must keep that case.
	 */
	public static final String EXCEPTION_IN_USER_IDENTITY_KEY = "ExceptionInUserIdentity";
	public static final String REMOTE_SERVER_EXCEPTION_KEY = "remoteServerException";
	public static final String INVALID_ARGUMENT_KEY = "invalidArgumentPassedInWithArgName";
	public static final String INVALID_ARGUMENTS_KEY = "invalidArgumentsPassedIn";
	public static final String REQUEST_PROVIDER = "providerRequest";
	public static final String VALID_ARGUMENT = "argumentValid";
	public static final String PROVIDER_NOT_CONFIGURED = "noProviderConfigured";
	public static final String COMMUNICATION_EXCEPTION = "communicationException";
	public static final String INVALIDUSER_EXCEPTION = "invalidUserException";
	public static final String NO_PROVIDER_EXCEPTION = "noProviderException";
	public static final String NO_TOKEN_EXCEPTION = "tokenNotAvailableException";
	public static final String TOKEN_NOTENCRYPTED_EXCEPTION = "tokenCannotBeEncryptedException";
	public static final String TOKEN_NOTDECRYPTED_EXCEPTION = "tokenCannotBeDecryptedException";
	public static final String CONFIGURATION_EXCEPTION = "configurationExcepton";
	public static final String REGISTRY_EXCEPTION = "registryExcepton";
	public static final String DATA_NOT_LOADED_FROM_CACHE = "dataCannotBeLoadedFromCache";
	/**
	 * The connection-failure keys form a family that varies by target: generic, plural "Servers",
	 * LDAP, MSAD and, a few lines down, Native. Each value is distinct, so the variant chosen
	 * decides which entry matches.
	 */
	public static final String FAILED_DIR_SERVER_CONNECTION = "failedToConnectToDirServer";
	public static final String FAILED_THE_DIR_SERVER_CONNECTION = "failedToConnectTheDirServers";
	public static final String FAILED_LDAP_DIR_SERVER_CONNECTION = "failedToConnectToLDAPDirServer";
	public static final String FAILED_MSAD_DIR_SERVER_CONNECTION = "failedToConnectToMSADDirServer";

	/**
	 * The directory-context creation keys follow the same pattern as the connection keys above:
	 * one generic value followed by LDAP and MSAD variants, each a separate string.
	 */
	public static final String FAILED_TO_CREATE_DIR_CONTEXT = "failedToCreateDirContext";
	public static final String FAILED_TO_CREATE_LDAP_DIR_CONTEXT = "failedToCreateLDAPDirContext";
	public static final String FAILED_TO_CREATE_MSAD_DIR_CONTEXT = "failedToCreateMSADDirContext";
	
	public static final String FAILED_NATIVE_DIR_SERVER_CONNECTION = "failedToConnectToNativeDirServer";
	/**
	 * The value "ldapproviderInstanceNull" is all lower case after its first word. It differs from
	 * MSAD_PROVDR_INSTANCE_NULL's "msadPrvdrInstanceNull", so the two are not interchangeable.
	 */
	public static final String PROVIDER_INSTANCE_NULL = "ldapproviderInstanceNull";
	/**
	 * Several user-not-found keys coexist: "userNotFound", "userNotFoundException" here,
	 * "userNotFoundWithReason" and "userNotFoundWithId". Each is a separate string, so pick by the
	 * exact value.
	 */
	public static final String USER_NOTFOUND_EXCEPTION = "userNotFoundException";
	public static final String TOKEN_NOTACCEPTED_EXCEPTION = "tokenNotAcceptedException";
	public static final String INVALID_IDENTITY_EXCEPTION = "invalidIdentityException";
	public static final String INVALID_GROUP_EXCEPTION = "invalidGroupException";
	public static final String DIRECTORY_NOT_TRUSTED = "directoryNotTrusted";
	/**
	 * Names and values cross over among the token keys. INVALID_TOKEN holds
	 * "invalidTokenWithReason", TOKEN_INVALID holds "tokenInvalid", and TOKEN_INVALID_FOR_REASON
	 * holds "tokenInvalidForReason". Go by the value rather than the word order of the name.
	 */
	public static final String INVALID_TOKEN = "invalidTokenWithReason";
	public static final String USER_NAME = "userName";                                      
	public static final String USER_NOT_FOUND_REASON = "userNotFoundWithReason";                              
	public static final String PROVIDER_FROM_REQUEST="providerFromRequest";
	public static final String PROVIDER_FROM_NAME="providerFromName";
	public static final String PROVIDER_NAME_TYPE="providerNameAndType";
	public static final String IS_PROVIDER_TRUSTED="isProviderTrusted";
	public static final String INVOKING_METHOD_PROVIDER = "invokingMethodOnProvider";
	public static final String PROVIDER_PASSED_LOGIN = "providerPassedInLogin";
	public static final String CONTINUE_WITH = "continueWith";
	public static final String USER_LITERAL = "user";
	public static final String EXITING_METHOD_ON_PROVIDER = "exitingMethodOnProvider";
	public static final String EXCEPTION_IN_GROUP_IDENTITY_KEY = "ExceptionInGroupIdentity";

	/**
	 * The value "remoteServerInstanceCreateException" differs from REMOTE_SERVER_EXCEPTION_KEY's
	 * "remoteServerException" only by its middle words. Both remain separate keys.
	 */
	public static final String REMOTE_SERVER_INSTANCE_CREATE_EXCEPTION_KEY = "remoteServerInstanceCreateException";
	public static final String UNABLE_TO_FIND_CONTROLLER_FOR_DOMAIN = "unableToFindController";
	/**
	 * The cache keys share the prefix "cssCache" in their values, which lets a prefix search find
	 * the group. The exception is CSS_CACHE_NO_LOCALHOST_IP, whose value
	 * "cssCacheUnableToAcquireLocalHost" does not echo its name's wording.
	 */
	public static final String CSS_CACHE_READ_CONFIG = "cssCacheReadConfig";
	public static final String CSS_CACHE_ABORT_CACHING = "cssCacheAbortCaching";
	public static final String CSS_CACHE_RESTORE_FM_CACHE = "cssCacheRestoreFmCache";
	public static final String CSS_CACHE_CANT_CREATE_CACHE = "cssCacheCantCreateCache";
	public static final String CSS_CACHE_CONFIG_BYTES_READ = "cssCacheConfigBytesRead";
	public static final String CSS_CACHE_FILE_LOCKED = "cssCacheFileLocked";
	public static final String CSS_CACHE_NO_LOCALHOST_IP = "cssCacheUnableToAcquireLocalHost";
	/**
	 * The two values here share the prefix "cssNativeDown" and differ only in their endings,
	 * "WillRetry" and "Exception".
	 */
	public static final String CSS_NATIVE_DOWN_WILL_RETRY = "cssNativeDownWillRetry";
	public static final String CSS_NATIVE_DOWN_EXCEPTION = "cssNativeDownException";

	public static final String TIME_EXCEEDED = "timeExceeded";
	public static final String OPERATION_NOT_SUPPORTED = "operationNotSupportedForThisRelease";
	
	public static final String NO_ELEMENTS_TO_RETURN = "noMoreElementsToReturn";
	public static final String GET_GROUP_INFO_ERROR = "GetGroupInfoError";
	
	/**
	 * The values for NULL_DIRCONTEXT_EXCEPTION and NULL_RDN_EXCEPTION shorten words that the
	 * constant names spell out. A search for these keys should use the values.
	 */
	public static final String NULL_DIRCONTEXT_EXCEPTION = "nullDirContextNtAllwd";
	public static final String NULL_RDN_EXCEPTION = "nullRDNNtAllwd";
	public static final String NULL_ATTRIBUTE_EXCEPTION = "nullAttributeException";
	public static final String ATTRIBUTE_NOT_DETERMINED = "attributeNotDetermined";
	public static final String ATTRIBUTE_NAME_NOT_FOUND = "attributeNameNotFound";
	
    /**
     * Extra spaces before a type or between modifiers in these declarations have no effect. Only
     * the literal on the right decides the key.
     */
    public static final String INVALID_USER_IDENTITY ="invalidUserIdentityException";
	public static final String  APLLICATION_INSTANCE_EXCEPTION ="applicationInstanceException";
	public static final String  UNABLE_TO_COPY_PROVISIONING ="unableToCopyProvisioning";
	public static final String   PRODUCT_CODES_EXCEPTION ="productCodesException";
	public static final String  NAMING_EXCEPTION ="namingException";
	public static final String  SPECIFY_VALID_APPLICATIONID ="specifyValidApplicationId";
	public static final String  MORE_THAN_ONE_PROJECT_RETURNED ="moreThanOneProjectReturned";
	public static final String NULL_CONTEXT_EXCEPTION ="nullContextException";
	public static final String  IDENTITY_ARG_INVALID ="entryIdentityArgInvalid";
	public static final String  APP_ID_ARG_EXCEPTION ="appIdArgException";
	public static final String  EMPTY_ENTRIES_EXCEPTION ="emptyEntriesException";
	public static final String ARGUMENT_NOT_SUPPORTED ="argumentNotSupported";
	public static final String UNABLE_TO_AUTHENTICATE ="unableToAuthenticate";
	public static final String CANT_FIND_APPLICATION ="cantFindApplication";
	public static final String INVALID_IDENTITY_PASSED ="invalidIdentityPassed";
	/**
	 * This lower-case "providerNotInitialized" is distinct from "ProviderNotInitializedProperly"
	 * near the top of the class, because the two differ in case and in length.
	 */
	public static final String PROVIDER_NOT_INITIALIZED ="providerNotInitialized";
	public static final String CLASS_DEFN_NOT_SPECIFIED ="classDefnNotSpecified";
	public static final String BAD_ARG_EXCEPTION ="badArgException";
	public static final String ROLE_DONT_BELONG_TO_PARENT_ROLE ="roleDoesntBelongToParentRole";
	public static final String CHILD_IS_ALREADY_A_PARENT ="childIsAlreadyaParent";
	public static final String ADDING_ROLE_TO_ITSELF ="addingRoleToItself";
	public static final String FAILED_TO_GET_ROLE_LIST ="failedToGetRoleList";
	public static final String INVALID_GRP_IDENTITY ="invalidGrpIdentity";
	public static final String WORLD_GRP_CANT_BE_ASSIGNED ="worldGrpCantBeAssigned";
	public static final String GRP_MEMBERS_NOT_ADDED ="grpMemNotAdded";
	public static final String USER_MEMBERS_NOT_ADDED ="userMemNotAdded";
	/**
	 * The value's spelling, "pramtrNotAllwdToBeNull", does not follow the constant name letter for
	 * letter. Matching entries elsewhere must copy the value, not a spelling derived from the
	 * name.
	 */
	public static final String PARAMTR_NOT_ALLWD_TO_BE_NULL ="pramtrNotAllwdToBeNull";
	public static final String UNABLE_TO_RETRIEVE_ROLE ="unableToRetrieveRole";
	public static final String INITIALIZING_SYS_EXCEPTION ="initializingSysException";
	public static final String GROUP_CACHE_INFO ="groupCacheInfoException";
	public static final String INVALID_USER ="invalidUser";
	public static final String INVALID_GROUP ="invalidGroup";
	public static final String OBJ_CLASS_DEFINITION ="objClassException";
	public static final String OBJ_CLASS_DEFN_NOT_SPECIFIED ="objClassDefnNotSpecified";
	public static final String ARG_NOT_OF_LIST_TYPE_FOR_GRP ="argNotOfListTypeForGrp";
	public static final String ARG_NOT_OF_LIST_TYPE_FOR_USER ="argNotOfListTypeForUser";
	public static final String MSAD_PROVDR_INSTANCE_NULL ="msadPrvdrInstanceNull";
	public static final String SET_GROUP_INFO_ERROR ="SetGroupInfoError";
	public static final String OBJ_CLASS_DEFN_EXCEPTION ="objClassDefnException";
	public static final String PRIMARY_GRP_ID_EXCEPTION ="primaryGrpIdException";
	public static final String MSAD_ATTRIBUTE_EXCEPTION ="msadAttributeException";
	public static final String GET_USER_INFO_ERROR ="GetUserInfoError";
	public static final String SET_USER_INFO_ERROR ="SetUserInfoError";
	public static final String MAL_FORMED_SID_EXCEPTION ="malFormedSIDException";
	/**
	 * The value "illegalArgumentException" is only a key string; it names no class. Changing it
	 * does not affect which exception type any code throws.
	 */
	public static final String ILLEGAL_ARG_EXCEPTION ="illegalArgumentException";
	public static final String GROUP_NOT_FOUND ="groupNotFound";
	public static final String GROUP_NOT_FOUND_WITH_REASON ="groupNotFoundWithReason";
	public static final String TOKEN_NOT_ACCEPTED ="tokenNotAccepted";
	public static final String TOKEN_INVALID_FOR_REASON ="tokenInvalidForReason";
	public static final String LOGGER_PROPERTIES_NOT_AVAILABLE ="loggerPropertiesNotAvailable";
	public static final String CSS_PLATFORM_NOT_INITIALIZED ="cssPlatformNotInitialized";
	public static final String SAP_AUTHENTICATION_EXCEPTION ="sapAuthenticationException";
	public static final String INVALID_SAP_TICKET ="invalidSapTicket";
	public static final String PROVIDER_KEY ="provider";
	public static final String CONFIGURATION_FILE ="configurationFile";
	public static final String UNABLE_TO_FIND_KEYSTORE ="unableToFindKeyStore";
	public static final String UNABLE_TO_LOAD_CERTIFICATE ="unableToLoadCertificate";
	public static final String PARAMETERS_NOT_NULL ="parametersNotNull";
	public static final String TRUST_MANAGER_NOT_SUPPORTED ="trustManagerNotSupported";
	public static final String UNABLE_TO_CREATE_CSSUID ="unableToCreateCSSUID";
	/**
	 * COMMN_EXCPTN_ENCOUNTERED holds "communicationExceptionEncountered", while
	 * COMMUNCTN_EXCPN_ENCOUNTERED below holds "communicationExcpnEncountered". These are two
	 * different keys, not aliases.
	 */
	public static final String COMMN_EXCPTN_ENCOUNTERED ="communicationExceptionEncountered";
	/**
	 * Three world-group values share "worldGroupCanNotBe" and differ in their last word. Two other
	 * world-group keys below, "worldGrpCantBeAssigned" and "wldGrpIsReservedCanNotBeDeleted",
	 * abbreviate differently, so a single prefix search does not find them all.
	 */
	public static final String WRLD_GRP_CAN_NOT_BE_SET_AS_PARENT ="worldGroupCanNotBeSetAsParent";
	public static final String WRLD_GRP_CAN_NOT_BE_SET_AS_CHILD ="worldGroupCanNotBeSetAsChild";
	public static final String WRLD_GRP_CAN_NOT_BE_REMOVED ="worldGroupCanNotBeRemoved";
	public static final String EXT_IDENTITY_NOT_SUPPORTED ="externalIdentityNotSupported";
	public static final String CHILD_GRP_ALRDY_A_PARENT ="childGroupAlreadyaParent";
	public static final String PARENT_GRP_ALRDY_A_CHILD ="parentGroupAlreadyaChild";
	public static final String PRINCIPAL_NOT_AUTHORISED ="principalNotAuthorised";
	public static final String COMMUNCTN_EXCPN_ENCOUNTERED ="communicationExcpnEncountered";
	public static final String NULL_ENTRY_IDENTITY_EXCEPTION ="nullEntryIdentityException";
	public static final String INVALID_ENTRY_IDENTITY ="invalidEntryIdentity";
	public static final String NATIVE_SCHEMA_EXCEPTION ="nativeSchemaException";
	public static final String NO_ROLES_FOR_THE_USER ="noRolesForTheUser";
	public static final String NULL_PROJECT_ID_EXCEPTION ="nullProjectIdException";
	public static final String NULL_APP_ID_EXCEPTION ="nullAppIdException";
	public static final String PROJECT_DOES_NOT_EXIST ="projectDoesNotExist";
	public static final String APPLICATION_DOES_NOT_EXIST ="applicationDoesNotExist";
	public static final String NULL_PRINCIPAL_EXCEPTION ="nullPrincipalException";
	public static final String EMPTY_PRODUCT_TYPE_EXCPTN ="emptyProductTypeException";
	public static final String NULL_PRODUCT_TYPE_EXCPTN ="nullProductTypeException";
	public static final String NO_ROLES_FOR_THE_GRP ="noRolesForTheGrp";
	public static final String INPUT_STRG_CLD_NOT_BE_TRNSLTD ="inputStrgCldNotBeTrnsltd";
	public static final String UNABLE_TO_REMOVE_PROJECT ="unableToRemoveProject";
	public static final String UNABLE_TO_REMOVE_APPLICATION ="unableToRemoveApplication";
	public static final String PRINCIPAL_NOT_PROVISIONED ="principalNotProvisioned";
	public static final String OPRN_CAN_NOT_BE_PERFORMED_ON_ADMIN ="operationCanNotBePerformedOnAdmin";
	public static final String PROD_TYPE_DOES_NOT_MATCH_ROLE ="prodTypeDoesNotMatchRole";
	public static final String NULL_CSS_APPLICATION_INSTANCE ="nullCSSApplicationInstance";
	public static final String EMPTY_APP_INSTANCE_NT_ALLOWD ="emptyAppInstanceNtAllwd";
	public static final String NULL_APP_INSTANCE_EXCEPTION ="nullAppInstanceException";
	public static final String APP_DOES_NOT_EXIST ="appDoesNotExist";
	public static final String ROLE_OBJ_CLASS_ARG_NOT_OF_LIST_TYPE ="roleObjClassArgNotOfListType";
	public static final String INVALID_ROLE ="invalidRole";
	public static final String NULL_GRP_ID_PARAMETER ="nullGrpIdParameter";
	public static final String NATIVE_ACTIVATION_EXCEPTION ="nativeActivationException";
	public static final String UNABLE_TO_ACTIVATE_ENTITY ="unableToActivateEntity";
	public static final String NULL_USER_ID_PARAMETER ="nullUserIdParameter";
	public static final String ACTIVATING_NTV_USER_EXCEPTION ="activatingNativeUserExeption";
	public static final String GRP_NAME_NOT_SPECIFIED ="grpNameNotSpecified";
	public static final String GRP_ALREADY_EXISTS ="grpAlreadyExists";
	public static final String UNABLE_TO_SET_WORLD_GRP ="unableToSetWorldGrp";
	public static final String EXCEPTION_ADDING_NATIVE_GRP ="exceptionAddingNtvGrp";
	public static final String NULL_ROLE_ARG_EXCEPTION ="nullRoleArgException";
	public static final String ROLE_ASSIGNMENT_EXCEPTION ="roleAssignmentException";
	public static final String EMPTY_ROLE_PRDCT_TYPE_EXCPTN ="emptyRoleProductTypeException";
	public static final String UNABLE_TO_ADD_ROLES_TO_HUB ="unableToAddRolesToHub";
	public static final String USER_NOT_AUTHORIZED_TO_CREATE_ROLE ="userNotAuthorizedToCreateRole";
	public static final String USER_NOT_AUTHORIZED_TO_DELETE_ROLE ="userNotAuthorizedToDeleteRole";
	public static final String NO_ID_FOR_ROLE ="noIdForRole";
	public static final String PRDCT_NOT_REG_WITH_HUB ="productNotRegisteredWithTheHub";
	public static final String UNABLE_TO_ADD_NEW_ROLE ="unableToAddNewRole";
	public static final String PROBLEM_IN_ADDING_APP ="problemInAddingApp";
	public static final String USER_NAME_MUST_BE_ASSIGNED ="userNameMustBeAssigned";
	public static final String LIST_NAME_MUST_BE_ASSIGNED ="listDisplayNameMustBeAssigned";
	public static final String ACCOUNT_ALREADY_EXISTS ="accountAlreadyExists";
	public static final String LIST_ALREADY_EXISTS ="listAlreadyExists";
	public static final String INVALID_EMAIL ="invalidEmail";
	public static final String EXCEPTN_ADDING_NTV_USER ="exceptionAddingNtvUser";
	public static final String EXCEPTN_ADDING_DELEGATED_LIST ="exceptionAddingDelegatedList";
	public static final String EXCEPTN_DELETING_DELEGATED_LIST ="exceptionDeletingDelegatedList";
	public static final String EXCEPTN_GETTING_DELEGATED_LIST ="exceptionGettingDelegatedList";
	public static final String EXCEPTN_REMOVING_THE_ATTRIBUTE ="exceptionRemovingTheAttribute";
	public static final String INVALID_DELEGATED_LIST ="invalidDelegatedListException";
	public static final String UNABLE_TO_DEACTIVATE_GRP ="unableToDeactivateGroup";
	public static final String WORLD_GRP_IS_RESERVED ="worldGrpIsReserved";
	public static final String EXCPTN_DEACTIVATING_NTV_GRP ="excptnDeActivatingNtvGrp";
	public static final String UNABLE_TO_DEACTIVATE_ENTITY ="unableToDeactivateEntity";
	public static final String DEACTVC_CANT_BE_PERFORMED_ON_ADMIN ="deactvnCannotBePerformedOnAdmin";
	public static final String USER_CANT_DEACTIVATE_SELF ="userCantDeactivateSelf";
	public static final String EXCPN_DEACTIVATING_NTV_USR ="excptnDeActivatingNtvUsr";
	public static final String GRP_ID_ARG_MUST_NOT_BE_NULL ="grpIdArgMustNotBeNull";
	public static final String UNABLE_TO_DELETE_GRP ="unableToDeleteGrp";
	/**
	 * The value starts with "wldGrp", not "worldGrp", so a search for the other world-group values
	 * misses this one.
	 */
	public static final String WORLD_GRP_CAN_NOT_BE_DELETED ="wldGrpIsReservedCanNotBeDeleted";
	public static final String PRE_CNFIGRD_ROLES_CANT_BE_DELETED ="preConfiguredRoleCantBeDeleted";
	public static final String UNABLE_TO_DELETE_ROLE ="unableToDeleteRole";
	public static final String UNABLE_TO_DELETE_USER ="unableToDeleteUser";
	public static final String DEL_CANT_BE_PRFRMD_ON_ADMIN ="deleteCantBePerformedOnAdmin";
	public static final String USER_CANT_DELETE_SELF ="userCantDeleteSelf";
	public static final String NO_USER_NAME_SPECIFIED ="noUserNameSpecified";
	
	public static final String METHOD_NOT_SUPPORTED = "methodNotSupported";
	public static final String GRP_NOT_FOUND_WITH_ID ="groupNotFoundWithId";
	public static final String IDENTITY_CREATION_FAILED="identityCreationFailed";
	public static final String NULL_IDENTITY_ARG_EXCEPTION ="nullIdentityArgExptn";
	public static final String MAL_FORMED_PRODUCT_ID="malformedProductId";
	public static final String USER_NOT_FOUND_WITH_ID="userNotFoundWithId";
	/**
	 * The password-change keys all begin with "pwdChangeFld" and differ only in their endings,
	 * such as "DueToNullCntxt" or "PwdRqd". The shared prefix groups them in a sorted properties
	 * file.
	 */
	public static final String PWRD_CHANGE_F_D_T_N_C="pwdChangeFldDueToNullCntxt";
	public static final String PWRD_CHANGE_F_D_T_N_ID="pwdChangeFldDueToNullId";
	public static final String PWRD_CHANGE_F_D_T_N_ARG="pwdChangeFldDueToNullArg";
	public static final String PWRD_CHANGE_F_PWD_REQUIRED="pwdChangeFldPwdRqd";
	public static final String PWRD_CHANGE_F_NEW_PWD_REQUIRED="pwdChangeFldNewPwdRqd";
	public static final String PWRD_CHANGE_F_OLD_PWD_REQUIRED="pwdChangeFldOldPwdRqd";
	public static final String ID_NOT_OF_NATIVE_TYPE="idNotOfNativeType";
	public static final String ID_NOT_OF_USER_TYPE="idNotOfUserType";
	public static final String UNABLE_TO_CHANGE_PWD="unableToChangePwd";
	public static final String CAN_NOT_UPDATE_GRP="canNotUpdateGrp";
	public static final String EXCEPTION_MODIFYING_GRP="exceptionModifyingGrp";
	/**
	 * The abbreviated constant name maps to "oprnCantBePerformedOnPreCofgrdRole". Use this value
	 * as it stands when adding the matching entry.
	 */
	public static final String OPERATION_CAN_NOT_BE_P_O_P_C_R = "oprnCantBePerformedOnPreCofgrdRole";
	public static final String ROLE_UPDATE_FAILED="roleUpdateFailed";
	public static final String CAN_NOT_UPDATE_ROLE="cantUpdateRole";
	public static final String EXCPTN_UPDATING_NTV_ROLE="exceptionUpdatingNtvRole";
	public static final String USER_OBJ_CANT_BE_NULL="userObjCantBeNull";
	public static final String CANT_UPDATE_USER="cantUpdateUser";
	public static final String CANT_UPDATE_LIST="cantUpdateList";
	public static final String UPDATE_LOGIN_NAME="updateLoginName";
	/**
	 * The constant name and its value "updateFirstName" are spelled differently, so search by
	 * value when tracing this key.
	 */
	public static final String UPADTE_FIRST_NAME="updateFirstName";
	public static final String UPDATE_LAST_NAME="updateLastName";
	public static final String UPDATE_DESCRIPTION="updateDescription";
	public static final String  USR_NOT_INST_OF_NTV_USR="userNotInstanceOfNtvUser";
	public static final String EXCPN_MODIFYING_NTV_USR="excptnModifyingNtvUser";
	public static final String FAILED_TO_FIND_GRP="failedToFindGrp";
	public static final String  INCRCT_FMT_OF_IDENTITY="incorrectFmtOfIdentity";
	public static final String  ROLE_NOT_FOUND_WITH_ID="roleNotFoundWithId";
	
	public static final String  NEXT_LVL_CANT_BE_NULL ="nextLvlCantBeNull";
	
	public static final String  PREV_LVL_CANT_BE_NULL ="prevLvlCantBeNull";
	
	public static final String UNABLE_TO_CREATE_POOL = "unableToCreatePool";
	public static final String NULL_URL = "nullUrl";
	public static final String UNABLE_TO_CREATE_FUNCTION_IN_PROVIDER = "unableToCreateFunctionInProvider";	
	public static final String NO_ARCHIVE_PRESENT_FOR_SAP = "noArchivePresentforSAP";
	
	/**
	 * These values contain dots, for example "ntlmAuthentication.badPassword". In a properties
	 * file the dot is an ordinary key character with no nesting, so a lookup needs the whole
	 * dotted string.
	 */
	public static final String  BAD_PASSWORD  = "ntlmAuthentication.badPassword";
	public static final String  ACCOUNT_LOCKED= "ntlmAuthentication.accoutnLocked";
	public static final String PASSWORD_CHANGE_REQUIRED ="ntlmAuthentication.passwordChangeRequired";
	public static final String PASSWORD_EXPIRED = "ntlmAuthentication.passwordExpierd";
	public static final String OTHER_EXCEPTION = "ntlmAuthentication.otherException";
	/**
	 * Three of these dotted values are all lower case with dots between words, a different style
	 * from the camel-case keys elsewhere. Any matching entry must use the exact form.
	 */
	public static final String OLD_NATIVE_PASSWORD_EXCEPTION = "old.native.password.exception";
	public static final String INVALID_CUSTOM_HTTP_HEADER="invalid.custom.http.header" ;
	public static final String INVALID_CUSTOM_LOGIN_CLASS="invalid.custom.login.class";
	public static final String SECURITY_AGENT_GET_USERNAME_ERROR = "security.agent.get.username.error";
	
	/**
	 * Nearly every key in this group begins with "oidAuthentication.". OID_PASSWORD_POLICY_ERROR's
	 * value begins with "idAuthentication.", so a filter on the "oidAuthentication." prefix does
	 * not include it.
	 */
	public static final String OID_PASSWORD_EXPIRED_ADMIN = "oidAuthentication.pwdExpiredAdmin";
	public static final String OID_PASSWORD_EXPIRED = "oidAuthentication.pwdExpired";
	public static final String OID_ACCOUNT_LOCKED = "oidAuthentication.acctLocked";
	public static final String OID_IP_ACCOUNT_LOCKED = "oidAuthentication.acctLockedByIP";
	public static final String OID_ACCOUNT_DISABLED = "oidAuthentication.acctDisabled";
	public static final String OID_ACCOUNT_INACTIVE = "oidAuthentication.acctInactive";
	public static final String OID_NULL_PASSWORD = "oidAuthentication.nullPassword";
	public static final String OID_PASSWORD_POLICY_ERROR = "idAuthentication.pwdPolicyError";
	public static final String OID_PASSWORD_EXPIRY_WARNING = "oidAuthentication.pwdExpiryWarning";
	public static final String OID_PASSWORD_EXPIRY_WARNING_TODAY = "oidAuthentication.pwdWillExpireToday";
	public static final String OID_PASSWORD_GRACE_LOGIN_MODE = "oidAuthentication.pwdGraceLoginMode";
	public static final String OID_PASSWORD_MUST_CHANGE = "oidAuthentication.pwdMustChange";
	public static final String OID_PASSWORD_GRACE_PERIOD_MODE = "oidAuthentication.pwdGraceLoginPeriodMode";
	/**
	 * The value "oidAuthentication.pwdminageselfmodify" is all lower case after the dot, unlike
	 * its camel-case siblings. Case-sensitive lookups need it exactly so.
	 */
	public static final String OID_PASSWORD_MIN_AGE_SELFMODIFY = "oidAuthentication.pwdminageselfmodify";
	
	/**
	 * The password-rule keys share the prefix "oidAuthentication.pwd" and differ by the rule named
	 * at the end, for example "pwdMinLength" or "pwdMaxRptChars".
	 */
	public static final String OID_PASSWORD_INHISTORY_ERROR = "oidAuthentication.pwdInHistory";
	public static final String OID_PASSWORD_MIN_LENGTH_ERROR = "oidAuthentication.pwdMinLength";
	public static final String OID_PASSWORD_MAX_RPT_CHARS_ERROR = "oidAuthentication.pwdMaxRptChars";
	public static final String OID_PASSWORD_MIN_UPPERCASE_ERROR = "oidAuthentication.pwdMinUppercaseChars";
	public static final String OID_PASSWORD_MIN_LOWERCASE_ERROR = "oidAuthentication.pwdMinLowercaseChars";
	public static final String OID_PASSWORD_MIN_SPECIAL_CHARS_ERROR = "oidAuthentication.pwdMinSpecialChars";
	public static final String OID_PASSWORD_MIN_ALPHABETIC_CHARS_ERROR = "oidAuthentication.pwdMinAlphabeticChars";
	public static final String OID_PASSWORD_ALPHA_NUMERIC_CHARS_ERROR = "oidAuthentication.pwdAlphaNumChars";
	public static final String OID_PASSWORD_ILLEGAL_ERROR = "oidAuthentication.pwdIllegal";
    
	public static final String METHOD_NOT_IMPLEMENTED_EXCEPTION = "methodNotImplementedException";
	
	public static final String INVALID_TRUSTED_SERVICE_KEY = "invalidTrustedServiceKey";

	
	//CSSMessages.properties bundle
	public static final String messageBundleName="com.brinera.css.i18n.CSSMessages";
	
	// Private Constructor to avoid instantiation
	private CSSI18NConstants(){
		
	} 
	
	/**
	 * The method returns messageBundleName, whose string equals EXCEPTION_BUNDLE_NAME. Reading
	 * either field copies the literal into the calling class at compile time. A call to this
	 * method is instead resolved against CSSI18NConstants at run time, so it returns whatever
	 * value this class was last compiled with.
	 */
	public static String getMessageBundleName(){
		return messageBundleName;
	}

	
}
