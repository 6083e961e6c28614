/*
 * Migrates the external identity links kept in the native identity store so that they match what
 * the directory providers report now. migrate reads every stored link, or only a CSV deletion
 * list, into a CSSSyncEntry. fetchExternalObjects resolves each identity and sorts it into
 * updated, deleted, identical or ignored buckets. processCSSSyncEntry then applies and reports
 * each bucket in a fixed order through a CSSMigrationLogger. The constructor loads the stores,
 * acting principal and provider search order that every later call shares, along with one context
 * map. Other entry points validate a caller-supplied identity list, read the registry's migration
 * flag and rename an application id in the policy store.
 */
package com.brinera.css.sync.impl;

import com.brinera.css.CSSAPIIF;
import com.brinera.css.CSSCommunicationException;
import com.brinera.css.CSSDirectoryManagementAPIIF;
import com.brinera.css.CSSException;
import com.brinera.css.CSSInvalidGroupException;
import com.brinera.css.CSSInvalidUserException;
import com.brinera.css.CSSMethodNotSupportedException;
import com.brinera.css.CSSMigrationAPIIF;
import com.brinera.css.CSSNoProviderException;
import com.brinera.css.CSSSyncEntryIF;
import com.brinera.css.CSSSystem;
import com.brinera.css.common.CSSGroupIF;
import com.brinera.css.common.CSSIdentityHelper;
import com.brinera.css.common.CSSPrincipalIF;
import com.brinera.css.common.CSSUserIF;
import com.brinera.css.common.configuration.CSSConfigurationException;
import com.brinera.css.log.CSSLog;
import com.brinera.css.log.CSSMigrationLog;
import com.brinera.css.spi.impl.ldap.LDAPIdentity;
import com.brinera.css.spi.impl.ldap.LDAPProvider;
import com.brinera.css.spi.impl.msad.MSADIdentity;
import com.brinera.css.spi.impl.msad.MSADProvider;
import com.brinera.css.spi.impl.nvdb.NativeProvider;
import com.brinera.css.spi.util.jndi.CSSDirContext;
import com.brinera.css.store.identity.IdentityStoreIF;
import com.brinera.css.store.policy.PolicyStoreIF;
import com.brinera.css.sync.ExternalLink;
import com.brinera.hit.registry.Component;
import com.brinera.hit.registry.ComponentType;
import com.brinera.hit.registry.Registry;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * One instance holds the collaborators and the shared context map for all its calls, so calls on
 * the same instance see each other's context entries.
 */
public class CSSMigrationAPIImpl implements CSSMigrationAPIIF {
    /**
     * Both statics are resolved once when the class loads and are shared by every instance; cssapi
     * performs all user and group lookups below.
     */
    static final CSSSystem sys = CSSSystem.getCSSSystem();
    static final CSSAPIIF cssapi = sys.getCSSAPI();
    private CSSDirectoryManagementAPIIF dirMgmtAPI = null;
    private NativeProvider nativeProvider = null;
    private IdentityStoreIF identityStore = null;
    private PolicyStoreIF policyStore = null;
    private CSSPrincipalIF principal = null;
    private Hashtable provMigrationStatus = new Hashtable();
    /**
     * Set to true on every migrate call and never reset.
     */
    private boolean IS_HSS_MIGRATION = false;
    /**
     * Created by migrate once classification has finished; every process method writes its report
     * through it, so those methods can only run after migrate has assigned it.
     */
    private CSSMigrationLogger migrationLogger = null;
    /**
     * Built in the constructor and passed to nearly every store, API and log call;
     * getGroupByIdentity temporarily adds a DO_NOT_LOG key to whatever map it is given, and
     * fetchExternalObjects gives it this one.
     */
    private Map context = null;

    private CSSUserIF adminUser = null;
    /**
     * Maps a provider type to a list of provider names; the constructor takes the first name under
     * the native type from it.
     */
    private Map providerMap = null;
    /**
     * Provider names in configured search order; the next-provider searches walk this array from
     * the start.
     */
    private String[] providerNames = null;
    /**
     * Name of the native provider, which the next-provider searches always skip as a migration
     * target.
     */
    private String nativeProvName = null;
    /**
     * Passed to toArray only as the type hint, so the search order comes back as a String array of
     * the right size.
     */
    public static final String[] EMPTY_STRING_ARRAY = new String[0];
    /**
     * Property key read from the file named by the "properties" system property; its value decides
     * whether provider migration is enabled.
     */
    public static final String DO_PROVIDER_MIGRATION = "doProvider";

    String CLASS_NAME = com.brinera.css.sync.impl.CSSMigrationAPIImpl.class.getName();

    /**
     * Loads every collaborator in sequence; if a CSS call throws, the exception is only logged,
     * fields assigned before that call keep their values, and the remaining fields stay null.
     */
    public CSSMigrationAPIImpl() {
        String methodName = CSSLog.getMethodName("CSSMigrationAPIImpl");
        context = new HashMap();

        try {

            // Placed in the context before the lookups below, so each of them, and every later
            // call that reuses this map, receives the flag.
            context.put("com.brinera.css.throwCommunicationException", "true");

            nativeProvider = CSSSystem.getManager().getNativeProvider();
            identityStore = CSSSystem.getManager().getIdentityStore(context);
            policyStore = CSSSystem.getManager().getPolicyStore();
            dirMgmtAPI = cssapi.getDirectoryManagementAPI(context);
            
            // Resolves a fixed native user identity and keeps its principal; that principal is
            // passed as the acting principal to every user and group lookup in this class.
            principal = 
                    nativeProvider.getUserByIdentity(context,
                                                     "native://DN=cn=911,ou=People,dc=css,dc=hyperion,dc=com?USER").getPrincipal();

            providerMap = cssapi.getProviderMap(context);
            providerNames = 
                    CSSSystem.getManager().getSearchOrder().toArray(EMPTY_STRING_ARRAY);
            // The provider map must hold a non-empty list for the native type: a missing entry or
            // an empty list throws a runtime exception that the catches below do not handle.
            ArrayList nativeProvList = (ArrayList)providerMap.get(CSSAPIIF.PROVIDER_TYPE_NATIVE);
            nativeProvName = (String)nativeProvList.get(0);

        } catch (CSSMethodNotSupportedException cmnse) {
            CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-40064", 
                         cmnse, cmnse.getMessage());
        } catch (CSSException csse) {
            CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-10368", csse, 
                       new String[] { csse.getMessage() });
        }


    }


    /**
     * Order matters here: collect identities, classify them, open the logger, then apply. The
     * options decide whether identities come from a CSV deletion list or from the whole identity
     * store.
     */
    public void migrate(CSSMigrationOptions migrationOptions) throws CSSException {

        String methodName = CSSLog.getMethodName("migrate");

        CSSMigrationLog.log(context, CLASS_NAME, methodName, "EPMCSS-20408");
        long entryTime = 
            CSSLog.entering(context, CLASS_NAME, methodName, migrationOptions);

        // The operation code is paired with removeOperationCode in the finally block, so it is
        // cleared even when a step throws.
        CSSLog.setOperationCode(context, "MIGRATE");

        // Read before collection because validateIdentities uses it to decide whether a changed
        // identity counts as updated or identical.
        boolean isMigrationRequired = migrationOptions.isMigrationRequired();

        IS_HSS_MIGRATION = true;

        CSSSyncEntry syncEntry = null;
        CSSDirContext externalContext = null;
        CSSMigrationLogger runLogger = null;
        try {

            CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30593");
            syncEntry = new CSSSyncEntry();
            syncEntry.setMigrationOptions(migrationOptions);

            // A delete request with a specific list reads that list into the sync entry and skips
            // external lookup and classification; a delete-all request or no delete request reads
            // every stored link and classifies it.
            if (migrationOptions.isDelete() &&
                !migrationOptions.isDeleteAllOption()) {
                CSVMigrationReader csvReader = 
                    new CSVMigrationReader(context, 
                                           migrationOptions.getDeleteOption());

                csvReader.readDeletionList(context, syncEntry);
            } else {

                retrieveExternalIdentities(context, syncEntry);

                CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-10369");
                validateIdentities(syncEntry, isMigrationRequired);

            }

            // Obtained only after classification, so fetchExternalObjects and its helpers never
            // touch migrationLogger; they log through CSSLog instead.
            migrationLogger = CSSMigrationLogger.getLogger(migrationOptions);
            // The local copy stays null if getLogger throws, so the finally block closes a logger
            // only when this call created one.
            runLogger = migrationLogger;

            CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-10370", 
                       new String[] { migrationLogger.getLogDirPath() });
            processCSSSyncEntry(syncEntry);

            CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30594");


        } catch (CSSException csse) {
            // Logged with a null context and rethrown unchanged, so the caller receives the
            // original exception and code.
            CSSLog.log(null, CLASS_NAME, methodName, "EPMCSS-09208", csse, 
                       csse.getMessage());
            throw csse;
        } finally {
            CSSLog.exiting(context, CLASS_NAME, methodName, entryTime);
            CSSLog.removeOperationCode(context, "MIGRATE");
            closeContext(externalContext);
            if (runLogger != null)
                runLogger.close();
        }
    }

    /**
     * Resolves all groups first and then all users; per-identity failures are absorbed inside
     * fetchExternalObjects, so the wrapping here with code 6505 only covers failures outside that
     * loop.
     */
    private void validateIdentities(CSSSyncEntry syncEntry, 
                                    boolean isMigrationRequired) throws CSSException {

        String methodName = CSSLog.getMethodName("validateIdentities");

        try {

            CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30595", 
                         "" + isMigrationRequired, 
                         "" + syncEntry.getMigrationOptions().isProviderMigration());

            fetchExternalObjects(syncEntry, syncEntry.getGroupEntries(), 
                                 "GROUP", isMigrationRequired);
            fetchExternalObjects(syncEntry, syncEntry.getUserEntries(), 
                                 "USER", isMigrationRequired);

        } catch (Exception e) {
            throw new CSSException(context, CLASS_NAME, methodName, "6505", e, 
                                   e.getMessage());
        }
    }

    /**
     * Classifies a caller-supplied list without writing anything to the identity store and returns
     * the filled sync entry for inspection. A null or empty array fails at once with code 6508.
     */
    public CSSSyncEntryIF validateIdentities(String[] identities) throws CSSException {
        String methodName = CSSLog.getMethodName("validateIdentities");
        long entryTime = 
            CSSLog.entering(context, CLASS_NAME, methodName, identities);
        CSSLog.setOperationCode(context, "MIGRATE_VALIDATE_IDENTITIES");
        String exitMessage = "Successfully validated the identities.";
        CSSSyncEntry syncEntry = null;
        try {
            if (identities == null || identities.length == 0)
                throw new CSSException(context, CLASS_NAME, methodName, 
                                       "6508");

            // The options come from the properties file, which sets only the provider-migration
            // flag; migration-required is then forced to true, so an identity whose current form
            // differs is reported as updated.
            CSSMigrationOptions migrationOptions = loadMigrationOptions();
            migrationOptions.setMigrationRequired(true);

            syncEntry = new CSSSyncEntry();
            syncEntry.setMigrationOptions(migrationOptions);

            splitIdentities(syncEntry, identities);

            // The same classification that migrate performs, but processCSSSyncEntry is never
            // called, so no store update or report follows.
            validateIdentities(syncEntry, true);

        } catch (CSSException csse) {
            exitMessage = "Failed to validated the identities.";
            throw csse;
        } finally {
            CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, 
                           syncEntry);
            CSSLog.removeOperationCode(context, 
                                       "MIGRATE_VALIDATE_IDENTITIES");
        }


        return syncEntry;
    }

    /**
     * Sorts by suffix: an identity ending in GROUP goes to the group map and anything else,
     * including text with no type suffix, goes to the user map. Each link carries the identity as
     * its CSS identity and has no name, so user lookups later fall back to the directory's login
     * name.
     */
    private void splitIdentities(CSSSyncEntry syncEntry, 
                                 String[] identities) {

        for (int i = 0; i < identities.length; i++) {
            String identity = identities[i];
            ExternalLinkImpl externalLink = new ExternalLinkImpl();
            externalLink.setCSSIdentity(identity);
            if (identity.endsWith("GROUP")) {
                syncEntry.addGroupEntry(identity, externalLink);
            } else {
                syncEntry.addUserEntry(identity, externalLink);
            }

        }
    }

    /**
     * Each identity is resolved through its provider. A user or group that no longer exists, or an
     * identity with no provider of its type, becomes a deleted entry; any other failure becomes an
     * ignored entry. Resolved objects are passed on to decide between updated and identical.
     */
    private void fetchExternalObjects(CSSSyncEntry syncEntry, 
                                      HashMap externalLinks, String type, 
                                      boolean isMigrationRequired) {

        String methodName = CSSLog.getMethodName("fetchExternalObjects");
        String provType = null;
        String userLoginName = null;
        ExternalLink externalUserLink = null;
        int count = 0;

        Iterator keys = externalLinks.keySet().iterator();
        while (keys.hasNext()) {
            // Incremented before processing, so progress is logged after the 5th, 10th and every
            // further fifth identity, counting failures too.
            count++;
            String identity = (String)keys.next();
            try {
                // The provider type is derived from the identity text and later decides whether
                // the user path may search other providers.
                provType = CSSIdentityHelper.getProviderType(Locale.ENGLISH, 
                                                             identity);
                if (type == "USER") {

                    // The stored link's name, when present, is preferred as the login name used to
                    // search other providers; a link without a name falls back to the login name
                    // the directory reports now.
                    externalUserLink = 
                            (ExternalLink)syncEntry.getUserEntries().get(identity);
                    userLoginName = externalUserLink.getName();


                    CSSUserIF cssUser = 
                        cssapi.getUserByIdentity(context, principal, identity);

                    String loginName = 
                        (userLoginName == null) ? cssUser.getLoginName() : 
                        userLoginName;
                    migrateExistingUser(syncEntry, cssUser, identity, 
                                        provType, loginName);
                } else {
                    // Uses the local lookup, which falls back to asking each LDAP or MSAD provider
                    // directly; a null result here can only come from the other provider types.
                    CSSGroupIF cssGroup = 
                        getGroupByIdentity(context, principal, identity);

                    // A group lookup that returns nothing without throwing is treated as unknown,
                    // not as deleted.
                    if (cssGroup == null)
                        addIgnoredEntry(syncEntry, identity, type);
                    else
                        migrateExistingGroup(syncEntry, cssGroup, identity, 
                                             provType);
                }
            } catch (CSSInvalidGroupException e) {

                // The directory reports this group as invalid, so the link is queued for deletion;
                // the deleted step removes it only when the delete option is on.
                addDeletedEntry(syncEntry, identity, type);

            } catch (CSSInvalidUserException e) {

                addDeletedEntry(syncEntry, identity, type);

            }
            catch (CSSNoProviderException e) {
                // No provider of this identity's type is configured, so the identity is treated as
                // deleted, the same as a missing user or group.
                CSSLog.debug(context, CLASS_NAME, methodName, 
                             "EPMCSS-30596", e, identity);
                addDeletedEntry(syncEntry, identity, type);
            } catch (CSSException e) {

                // Failures that do not prove the object is gone leave the link untouched and only
                // list it as ignored.
                addIgnoredEntry(syncEntry, identity, type);
            } catch (Exception e) {

                addIgnoredEntry(syncEntry, identity, type);
            }

            if (count % 5 == 0)
                CSSMigrationLog.log(context, CLASS_NAME, methodName, 
                                    "EPMCSS-20400", 
                                    String.valueOf(count));
        }

    }

    /**
     * Applies the buckets in a fixed order. Updated and deleted run first because links the store
     * fails to change are added to the ignored bucket, and ignored runs last so those additions
     * appear in its report. Non-CSS exceptions are wrapped with code 6021.
     */
    private void processCSSSyncEntry(CSSSyncEntry syncEntry) throws CSSException {
        String methodName = CSSLog.getMethodName("processCSSSyncEntry");

        try {

            processUpdatedEntries(syncEntry);

            processDeletedEntries(syncEntry);

            processIdenticalEntries(syncEntry);

            processAmbiguousEntries(syncEntry);

            processIgnoredEntries(syncEntry);

        } catch (CSSException csse) {
            CSSLog.log(null, CLASS_NAME, methodName, "EPMCSS-09208", csse, 
                       csse.getMessage());

            throw csse;
        } catch (Exception e) {
            CSSLog.log(null, CLASS_NAME, methodName, "EPMCSS-09208", e, 
                       e.getMessage());
            throw new CSSException(context, CLASS_NAME, methodName, "6021", e, 
                                   e.getMessage());
        }
    }

    /**
     * Builds one link per updated entry: the new identity as the CSS identity and the previous one
     * as the old identity. All links go to the store in a single batch, and the store reports
     * failures in failedSet.
     */
    private void processUpdatedEntries(CSSSyncEntry syncEntry) throws CSSException {
        String methodName = CSSLog.getMethodName("processUpdatedEntries");
        List updatedEntries = syncEntry.getUpdatedEntries();
        // An empty bucket still writes a line under UPDATED, so the report always has a section
        // for every category.
        if (updatedEntries.size() == 0) {
            String messageThree = 
                "No external identities found updated while migration.";
            CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30597");

            migrationLogger.log("UPDATED", messageThree);
            return;
        }

        String messageOne = 
            "Following are UPDATED entries and Native Directory has been updated.";
        Set failedSet = new HashSet();
        Iterator updtdIterator = updatedEntries.iterator();
        Set externalLinkSet = new HashSet();

        migrationLogger.log("UPDATED", messageOne);

        while (updtdIterator.hasNext()) {

            CSSUpdatedEntry updatedEntry = 
                (CSSUpdatedEntry)updtdIterator.next();
            // The type is stored on the link so that a failed update can be moved to the ignored
            // bucket with the right type.
            String type = updatedEntry.isUser() ? "USER" : "GROUP";

            String identity = updatedEntry.getIdentity();
            String updtdIdentity = updatedEntry.getUpdatedIdentity();

            ExternalLinkImpl extLink = new ExternalLinkImpl(updtdIdentity);
            extLink.setCSSIdentity(updtdIdentity);
            extLink.setName(updatedEntry.getName());
            extLink.setProviderName(updatedEntry.getProviderName());
            extLink.setOldCSSIdentity(identity);
            extLink.setType(type);

            externalLinkSet.add(extLink);

        }

        // The store fills failedSet with the identities it could not update; the loop below checks
        // membership using each link's new identity.
        identityStore.updateExternalIdentities(context, externalLinkSet, 
                                               failedSet);

        Iterator iter = externalLinkSet.iterator();
        while (iter.hasNext()) {

            ExternalLink extrnlLink = (ExternalLink)iter.next();

            String oldIdentity = extrnlLink.getOldCSSIdentity();
            String identity = extrnlLink.getCSSIdentity();
            // A failed update is reported as ignored rather than updated; processIgnoredEntries
            // prints it later in the same run.
            if (failedSet.contains(identity)) {

                addIgnoredEntry(syncEntry, identity, extrnlLink.getType());
            } else
                migrationLogger.log("UPDATED", 
                                    "\n[Identity] " + oldIdentity + " [Updated Identity] " + 
                                    identity);
        }
    }

    /**
     * With the delete option off, deleted identities are only written to a CSV list and the store
     * is left unchanged. With it on, the links are removed from the store in one batch, and any
     * failures are moved to the ignored bucket.
     */
    private void processDeletedEntries(CSSSyncEntry syncEntry) throws CSSException {
        String methodName = CSSLog.getMethodName("processDeletedEntries");
        List deletedEntries = syncEntry.getDeletedEntries();
        Set externalLinkSet = new HashSet();
        Set failedSet = new HashSet();

        if (deletedEntries.size() == 0) {
            String messageThree = 
                "No external identities found deleted while migration.";
            CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30598");
            migrationLogger.log("DELETED", messageThree);
            return;
        }

        String messageOne = 
            "Following are DELETED entries and delete operation has been performed\nin Native Directory.";

        // Without the delete option only a CSV list of the deleted entries is written
        if (syncEntry.getMigrationOptions().isDelete() == false) {
            // The CSV goes into the logger's directory under a fixed file name; this branch writes
            // no DELETED lines to the migration log.
            CSVMigrationWriter deleteCSVWriter = 
                new CSVMigrationWriter(context, 
                                       migrationLogger.getLogDirPath() + "/" + 
                                       "CSS_MIGRATION_DELETE_LIST.csv");

            CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30599");
            deleteCSVWriter.printDeleteEntry(deletedEntries);

            return;
        }

        Iterator deletedIterator = deletedEntries.iterator();
        CSSLog.debug(null, CLASS_NAME, methodName, "EPMCSS-30911");
        migrationLogger.log("DELETED", messageOne);
        while (deletedIterator.hasNext()) {

            CSSDeletedEntry deletedEntry = 
                (CSSDeletedEntry)deletedIterator.next();
            String identity = deletedEntry.getIdentity();
            // The deleted identity also becomes the old identity, which is the value the store
            // receives to find the link it should remove.
            ExternalLinkImpl extLink = new ExternalLinkImpl(identity);
            extLink.setOldCSSIdentity(identity);

            String type = deletedEntry.isUser() ? "USER" : "GROUP";
            extLink.setType(type);
            externalLinkSet.add(extLink);


        }

        // Failures come back in failedSet rather than as an exception, so the loop below can
        // record each one separately.
        identityStore.deleteExternalIdentities(context, externalLinkSet, 
                                               failedSet);

        Iterator iter = externalLinkSet.iterator();
        while (iter.hasNext()) {

            ExternalLink extrnlLink = (ExternalLink)iter.next();

            String identity = extrnlLink.getCSSIdentity();

            // A link that could not be deleted is moved to the ignored bucket and logged as an
            // error; the others are listed under DELETED.
            if (failedSet.contains(identity)) {

                addIgnoredEntry(syncEntry, identity, extrnlLink.getType());
                CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-10372", 
                           identity);

            } else
                migrationLogger.log("DELETED", "\nIdentity - " + identity);

        }

    }


    /**
     * Records that the directory no longer knows the identity; removing it from the store happens
     * later and only when the delete option is set.
     */
    private void addDeletedEntry(CSSSyncEntry syncEntry, String identity, 
                                 String type) {
        String methodName = CSSLog.getMethodName("addDeletedEntry");
        syncEntry.addDeletedEntry(new CSSDeletedEntry(identity, type));
        CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30600", 
                     identity);
    }

    /**
     * Logged at error level rather than debug, so every identity that is skipped is visible in the
     * main log as well as in the report.
     */
    private void addIgnoredEntry(CSSSyncEntry syncEntry, String identity, 
                                 String type) {
        String methodName = CSSLog.getMethodName("addIgnoredEntry");
        syncEntry.addIgnoredEntry(new CSSIgnoredEntry(identity, type));
        CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-10417", 
                   new String[] { identity });
    }

    /**
     * Name and provider name travel with the entry so that processUpdatedEntries can write them
     * into the rewritten link.
     */
    private void addUpdatedEntry(CSSSyncEntry syncEntry, String identity, 
                                 String updtdIdentity, String type, 
                                 String name, String providerName) {
        String methodName = CSSLog.getMethodName("addUpdatedEntry");
        CSSUpdatedEntry updatedEntry = 
            new CSSUpdatedEntry(identity, updtdIdentity, type);
        updatedEntry.setName(name);
        updatedEntry.setProviderName(providerName);

        syncEntry.addUpdatedEntry(updatedEntry);
        CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30601", 
                     identity, updtdIdentity);
    }

    /**
     * Name and provider name are kept so that processIdenticalEntries can refresh link attributes
     * that have drifted while the identity stayed the same.
     */
    private void addIdenticalEntry(CSSSyncEntry syncEntry, String identity, 
                                   String type, String name, 
                                   String providerName) {
        String methodName = CSSLog.getMethodName("addIdenticalEntry");

        CSSIdenticalEntry identicalEntry = 
            new CSSIdenticalEntry(identity, type);
        identicalEntry.setName(name);
        identicalEntry.setProviderName(providerName);

        syncEntry.addIdenticalEntry(identicalEntry);
        CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30602", 
                     identity);
    }

    /**
     * Accepts null. A close failure is logged at debug level with a fresh map and swallowed, so
     * cleanup in a finally block cannot replace the exception already in flight.
     */
    private void closeContext(CSSDirContext context) {
        String methodName = CSSLog.getMethodName("closeContext");
        try {
            if (context != null)
                context.close();
        } catch (Exception e) {
            CSSLog.debug(new HashMap(), CLASS_NAME, methodName, 
                         "EPMCSS-40060", e, e.getMessage());
        }

    }

    /**
     * Reads a registry property and returns false rather than throwing if the registry, the
     * component or the property cannot be read. A local map hides the shared context, so this
     * trace does not touch it.
     */
    public boolean isMigrationRequired() throws CSSException {
        String methodName = CSSLog.getMethodName("isMigrationRequired");

        Map context = new HashMap();

        long entryTime = CSSLog.entering(context, CLASS_NAME, methodName);

        boolean isMigrationRequired = false;
        Registry myRegistry = null;
        Component sharedServicesproduct = null;
        String exitMessage = null;
        try {
            myRegistry = new Registry();
            sharedServicesproduct = 
                    myRegistry.lookupComponent(ComponentType.SHARED_SERVICES_PRODUCT);

            String dnMigrationState = 
                sharedServicesproduct.getPropertyValue("css.DN.migrationRequired");

            // Boolean.valueOf accepts "true" in any case; anything else, including a missing
            // property, gives false, so "TRUE" yields true and null yields false.
            isMigrationRequired = Boolean.valueOf(dnMigrationState);
            exitMessage = "Successfully checked if DN identity migration required";
        } catch (Exception e) {
            CSSLog.log(null, CLASS_NAME, methodName, "EPMCSS-09209", e, 
                       e.getMessage());
            exitMessage = "Failed to check if migration required";
            // The return inside the catch still runs the finally block, so the exit trace is
            // written on failure too.
            return isMigrationRequired;
        } finally {
            CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, 
                           isMigrationRequired);
        }

        return isMigrationRequired;
    }


    /**
     * For LDAP and MSAD identities, the answer comes from whether the identity uses the unique
     * identity attribute; every other provider type yields false. The identity constructors may
     * throw CSSException.
     */
    private boolean isIdentityMigrated(String identity, String provType) throws CSSException {

        boolean isIdentityMigrated = false;

        if (provType.equals(CSSAPIIF.PROVIDER_TYPE_LDAP)) {
            LDAPIdentity ldapIdentity = new LDAPIdentity(identity, context);
            return ldapIdentity.isUniqueIdentityAttribute();

        } else if (provType.equals(CSSAPIIF.PROVIDER_TYPE_MSAD)) {
            MSADIdentity msadIdentity = new MSADIdentity(identity, context);
            return msadIdentity.isUniqueIdentityAttribute();

        }

        return isIdentityMigrated;
    }

    /**
     * Asks each provider of the identity's type in turn until one returns a non-null identity.
     * Communication and configuration exceptions are remembered, the last of each kind, so that
     * one failing provider does not stop the search.
     */
    private String migrateIdentity(String identity) throws CSSException {

        String methodName = CSSLog.getMethodName("migrateIdentity");
        long entryTime = 
            CSSLog.entering(context, CLASS_NAME, methodName, identity);
        String migratedIdentity = "";
        try {

            String provType = 
                CSSIdentityHelper.getProviderType(Locale.ENGLISH, identity);
            List provList = 
                CSSSystem.getManager().getProviderByType(provType);

            // No provider of this type is configured, so the identity cannot be converted; the
            // exception carries code 6012.
            if (provList == null || provList.size() == 0)
                throw new CSSNoProviderException(context, CLASS_NAME, 
                                                 methodName, "6012", 
                                                 new String[] { identity, 
                                                                provType });

            CSSCommunicationException commEx = null;
            CSSConfigurationException confEx = null;
            for (int i = 0; i < provList.size(); i++) {
                try {
                    if (provType.equals(CSSAPIIF.PROVIDER_TYPE_LDAP)) {
                        LDAPProvider provider = 
                            (LDAPProvider)provList.get(i);

                        migratedIdentity = 
                                provider.migrateIdentity(context, identity);
                        if (migratedIdentity != null)
                            break;
                    } else if (provType.equals(CSSAPIIF.PROVIDER_TYPE_MSAD)) {
                        MSADProvider provider = 
                            (MSADProvider)provList.get(i);

                        migratedIdentity = 
                                provider.migrateIdentity(context, identity);
                        if (migratedIdentity != null)
                            break;


                    }
                } catch (CSSCommunicationException cE) {
                    commEx = cE;
                } catch (CSSConfigurationException ce) {
                    confEx = ce;
                }

            }

            // The starting empty string means no provider returned a value. For example, with two
            // LDAP providers where the first throws a communication exception and the second a
            // configuration exception, the result stays empty and the communication exception is
            // thrown. If the second had returned null instead, null would be returned with no
            // exception.
            if (migratedIdentity != null)
                if (migratedIdentity.equals("")) {
                    if (commEx != null)
                        throw commEx;
                    if (confEx != null)
                        throw confEx;
                }
            return migratedIdentity;
        } finally {
            CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, 
                           migratedIdentity);
        }


    }

    /**
     * Decides between updated and identical. A match in another provider wins. Otherwise, with
     * migration required, a stored identity that differs from the directory's current identity,
     * ignoring case, becomes an update to the current form. Everything else is identical.
     */
    private void migrateExistingUser(CSSSyncEntry syncEntry, 
                                     CSSUserIF crrCSSUser, String identity, 
                                     String provType, String loginName) throws CSSException {
        String providerName = 
            (String)crrCSSUser.getUserInfo().get("hyperion.providerName");
        CSSMigrationOptions migrOptions = syncEntry.getMigrationOptions();
        CSSUserIF cssUser = null;

        // Only non-native users are searched for in other providers, so native users are never
        // moved to an external provider.
        if (migrOptions.isProviderMigration() && 
            !provType.equals(CSSAPIIF.PROVIDER_TYPE_NATIVE)) {
            cssUser = getUserFrmNextProvider(loginName, providerName);
        }

        if (cssUser != null)
            addUpdatedEntry(syncEntry, identity, cssUser.getIdentity(), 
                            "USER", cssUser.getLoginName(), 
                            cssUser.getProviderName());
        else if (migrOptions.isMigrationRequired() &&
                 !crrCSSUser.getIdentity().equalsIgnoreCase(identity))
            addUpdatedEntry(syncEntry, identity, crrCSSUser.getIdentity(), 
                            "USER", loginName, providerName);
        else
            addIdenticalEntry(syncEntry, identity, "USER", loginName, 
                              providerName);
    }

    /**
     * Same decision as migrateExistingUser, except that the provider-migration search runs for
     * every group, native ones included, since the provider type is not checked here.
     */
    private void migrateExistingGroup(CSSSyncEntry syncEntry, 
                                      CSSGroupIF crrCSSGroup, 
                                      String identity, String provType) throws CSSException {
        String groupName = crrCSSGroup.getName();
        String providerName = 
            (String)crrCSSGroup.getGroupInfo().get("hyperion.providerName");

        CSSMigrationOptions migrOptions = syncEntry.getMigrationOptions();

        CSSGroupIF cssGroup = null;

        if (migrOptions.isProviderMigration()) {
            cssGroup = getGroupFrmNextProvider(groupName, providerName);
        }

        if (cssGroup != null)
            addUpdatedEntry(syncEntry, identity, cssGroup.getIdentity(), 
                            "GROUP", cssGroup.getName(), 
                            cssGroup.getProviderName());
        else if (migrOptions.isMigrationRequired() &&
                 !crrCSSGroup.getIdentity().equalsIgnoreCase(identity))
            addUpdatedEntry(syncEntry, identity, crrCSSGroup.getIdentity(), 
                            "GROUP", groupName, providerName);
        else
            addIdenticalEntry(syncEntry, identity, "GROUP", groupName, 
                              providerName);

    }

    /**
     * Walks the search order, skipping the user's own provider and the native one, and queries
     * each remaining provider with "login@provider". The first provider with exactly one match
     * wins; zero or several matches move on to the next. For example, with the order native1,
     * ldap1, ad1 and source ldap1, only "user1@ad1" is queried.
     */
    private CSSUserIF getUserFrmNextProvider(String loginName, String srcProviderName) throws CSSException {
        CSSUserIF cssUser = null;
        for (int i = 0; i < providerNames.length; i++) {

            String searchProvider = providerNames[i];
            if (srcProviderName.equals(searchProvider))
                continue;
            if (nativeProvName.equals(searchProvider))
                continue;
            String userName = loginName + '@' + searchProvider;
            CSSUserIF[] cssUsers = 
                cssapi.getUsers(context, principal, userName);
            if (cssUsers.length == 1) {
                cssUser = cssUsers[0];
                return cssUser;
            }
        }
        return cssUser;
    }

    /**
     * Group counterpart of getUserFrmNextProvider: it skips the source and native providers,
     * queries "name@provider", and accepts only a provider that returns exactly one group.
     */
    private CSSGroupIF getGroupFrmNextProvider(String groupName, String srcProviderName) throws CSSException {
        CSSGroupIF cssGroup = null;
        for (int i = 0; i < providerNames.length; i++) {

            String searchProvider = providerNames[i];
            if (srcProviderName.equals(searchProvider))
                continue;
            if (nativeProvName.equals(searchProvider))
                continue;
            String searchName = groupName + '@' + searchProvider;
            CSSGroupIF[] cssGroups = 
                cssapi.getGroups(context, principal, searchName);
            if (cssGroups.length == 1) {
                cssGroup = cssGroups[0];
                return cssGroup;
            }
        }
        return cssGroup;
    }


    /**
     * Report only, with no store change; this step also lists the identities that earlier steps
     * failed to update or delete.
     */
    private void processIgnoredEntries(CSSSyncEntry syncEntry) {

        String methodName = CSSLog.getMethodName("processIgnoredEntries");
        List ignoredEntries = syncEntry.getIgnoredEntries();
        if (ignoredEntries.size() == 0) {
            String messageTwo = 
                "No external identities found ignored while migration.";
            CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30603");
            migrationLogger.log("IGNORED", messageTwo);
            return;
        }
        String messageOne = 
            "Following are IGNORED entries and no action taken, as could not find\nany status.";
        migrationLogger.log("IGNORED", messageOne);
        Iterator iterator = ignoredEntries.iterator();
        int count = 0;
        while (iterator.hasNext()) {
            count++;
            CSSIgnoredEntry ignoredEntry = 
                (CSSIgnoredEntry)iterator.next();
            String identity = ignoredEntry.getIdentity();
            migrationLogger.log("IGNORED", "\nIdentity - " + identity);

            // Progress is logged after every fifth listed identity, as in the other counting
            // loops.
            if (count % 5 == 0)
                CSSMigrationLog.log(context, CLASS_NAME, methodName, 
                                    "EPMCSS-20403", 
                                    String.valueOf(count));

        }

    }

    /**
     * Every identical entry is listed. Those carrying both a name and a provider name have their
     * link's attributes refreshed when either value differs, ignoring case; only the changed links
     * are sent to the store in one batch.
     */
    private void processIdenticalEntries(CSSSyncEntry syncEntry) {
        String methodName = CSSLog.getMethodName("processIdenticalEntries");
        List identicalEntries = syncEntry.getIdenticalEntries();
        if (identicalEntries.size() == 0) {
            String messageTwo = 
                "No external identities found identical while migration.";
            CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30604");
            migrationLogger.log("IDENTICAL", messageTwo);
            return;
        }
        String messageOne = 
            "Following are IDENTICAL entries, found identical both in Native\nDirectory and External Directory.";
        migrationLogger.log("IDENTICAL", messageOne);
        Set externalLinkSet = new HashSet();
        Set failedSet = new HashSet();
        Iterator iterator = identicalEntries.iterator();
        while (iterator.hasNext()) {

            String name, providerName;
            CSSIdenticalEntry identicalEntry = 
                (CSSIdenticalEntry)iterator.next();
            String identity = identicalEntry.getIdentity();
            name = identicalEntry.getName();
            providerName = identicalEntry.getProviderName();

            // Without both values there is nothing to compare, so the entry is only listed and its
            // link is left as it is.
            if (name != null && providerName != null) {

                ExternalLinkImpl externalLink = null;
                // The link is taken from the sync entry's own map, so the name and provider set
                // below change that object before it is sent to the store.
                if (identicalEntry.isUser())
                    externalLink = 
                            (ExternalLinkImpl)syncEntry.getUserEntries().get(identity);
                else
                    externalLink = 
                            (ExternalLinkImpl)syncEntry.getGroupEntries().get(identity);

                // Only links whose name or provider changed need an update
                if (externalLink != null &&
                    (!name.equalsIgnoreCase(externalLink.getName()) ||
                     !providerName.equalsIgnoreCase(externalLink.getProviderName()))) {

                    externalLink.setName(name);
                    externalLink.setProviderName(providerName);
                    externalLinkSet.add(externalLink);
                }


            }

            // Logged for every identical entry, whether or not its link was sent for update.
            migrationLogger.log("IDENTICAL", "\nIdentity - " + identity);

        }

        // Called even when the set is empty; failed identities are only logged and, unlike in the
        // updated and deleted steps, are not moved to the ignored bucket.
        identityStore.updateExternalIdentityAttributes(context, 
                                                       externalLinkSet, 
                                                       failedSet);

        for (Iterator<String> iter = failedSet.iterator(); iter.hasNext();) {
            String failedIdentity = iter.next();
            CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-10429", 
                       new String[] { failedIdentity });
        }

    }

    /**
     * Lists each ambiguous identity with every candidate identity found for it, so the mapping can
     * be chosen by hand; the store is not changed.
     */
    private void processAmbiguousEntries(CSSSyncEntry syncEntry) {
        String methodName = CSSLog.getMethodName("processAmbiguousEntries");
        List ambiguousEntries = syncEntry.getAmbiguousEntries();
        if (ambiguousEntries.size() == 0) {
            String messageTwo = 
                "No external identities found ambiguous while migration.";
            CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30605");
            migrationLogger.log("AMBIGUOUS", messageTwo);
            return;
        }

        String messageOne = 
            "Following are AMBIGUOUS entries, as more than one similar identity\nfound for each identity and this needs manual updation.";
        migrationLogger.log("AMBIGUOUS", messageOne);
        int count = 0;
        Iterator iterator = ambiguousEntries.iterator();
        while (iterator.hasNext()) {
            count++;
            CSSAmbiguousEntry ambiguousEntry = 
                (CSSAmbiguousEntry)iterator.next();
            String identity = ambiguousEntry.getIdentity();
            List newIdentities = ambiguousEntry.getNewIdentites();
            migrationLogger.log("AMBIGUOUS", "\nIdentity - " + identity);
            for (int i = 0; i < newIdentities.size(); i++) {

                String newIdentity = (String)newIdentities.get(i);
                migrationLogger.log("AMBIGUOUS", 
                                    "\n\tNew identity - " + newIdentity);
            }

            if (count % 5 == 0)

                CSSMigrationLog.log(context, CLASS_NAME, methodName, 
                                    "EPMCSS-20405", 
                                    String.valueOf(count));
        }
    }

    /**
     * The file path comes from the "properties" system property. Only the doProvider key is read,
     * and only "true" in any case enables provider migration. A missing system property, an
     * unreadable file or a missing key throws inside the try, is logged at debug level, and leaves
     * the option false.
     */
    private CSSMigrationOptions loadMigrationOptions() {
        String methodName = CSSLog.getMethodName("loadMigrationOptions");
        CSSMigrationOptions migrationOptions = new CSSMigrationOptions();

        InputStream migrOptionsIS = null;
        try {
            migrOptionsIS = 
                    new FileInputStream(System.getProperty("properties"));

            Properties prop = new Properties();
            prop.load(migrOptionsIS);

            if (prop.getProperty(DO_PROVIDER_MIGRATION).equalsIgnoreCase("true"))
                migrationOptions.setProviderMigration(true);
            else
                migrationOptions.setProviderMigration(false);
        } catch (Exception ex) {
            CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30606", 
                         ex);
            migrationOptions.setProviderMigration(false);
        } finally {
            // The stream is closed on every path, including when load fails; a close failure is
            // only logged.
            if (migrOptionsIS != null) {
                try {
                    migrOptionsIS.close();
                } catch (Exception closeEx) {
                    CSSLog.debug(context, CLASS_NAME, methodName, 
                                 "EPMCSS-30606", closeEx);
                }
            }
        }
        return migrationOptions;

    }


    /**
     * Loads every external link from the store and splits them by suffix: identities ending in
     * USER go to the user map and all others to the group map.
     */
    private void retrieveExternalIdentities(Map context, 
                                            CSSSyncEntry syncEntry) throws CSSException {


        String methodName = CSSLog.getMethodName("retrieveExternalIdentities");
        Set extIdentities = identityStore.getExternalIdentities(context);


        Iterator itr = extIdentities.iterator();
        int count = 0;
        while (itr.hasNext()) {
            count++;
            ExternalLinkImpl extLink = (ExternalLinkImpl)itr.next();
            String identity = extLink.getCSSIdentity();
            if (identity.endsWith("USER"))
                syncEntry.addUserEntry(identity, extLink);
            else
                syncEntry.addGroupEntry(identity, extLink);
            if (count % 5 == 0)
                CSSMigrationLog.log(context, CLASS_NAME, methodName, 
                                    "EPMCSS-20406", 
                                    String.valueOf(count));
        }
    }

    /**
     * Tries the general API first, with logging suppressed for that call only; its exception is
     * held back. If that finds nothing for an LDAP or MSAD identity, each provider of that type is
     * asked directly.
     */
    private CSSGroupIF getGroupByIdentity(Map context, CSSPrincipalIF principal, 
                                          String identity) throws CSSException {

        String methodName = CSSLog.getMethodName("getGroupByIdentity");
        long entryTime = 
            CSSLog.entering(context, CLASS_NAME, methodName, principal, 
                            identity);
        CSSException cssException = null;

        CSSGroupIF cssGroup = null;
        try {

            // DO_NOT_LOG is added to the caller's own map and removed in the finally block, so it
            // does not remain even if the lookup throws.
            context.put("DO_NOT_LOG", "");
            cssGroup = cssapi.getGroupByIdentity(context, principal, identity);
        } catch (CSSException e) {

            cssException = e;
        } finally {
            context.remove("DO_NOT_LOG");
        }

        try {
            String provType = 
                CSSIdentityHelper.getProviderType(Locale.ENGLISH, identity);

            // For LDAP and MSAD identities, ask each configured provider directly
            if (cssGroup == null) {
                // For these two types the result of the direct search replaces the earlier API
                // exception: it either returns a group or throws its own exception.
                if (provType.equals(CSSAPIIF.PROVIDER_TYPE_LDAP) || 
                    provType.equals(CSSAPIIF.PROVIDER_TYPE_MSAD)) {

                    List provList = 
                        CSSSystem.getManager().getProviderByType(provType);

                    // No provider of this type is configured, so the lookup fails with code 6011;
                    // fetchExternalObjects treats this as a deleted identity.
                    if (provList == null || provList.size() == 0)
                        throw new CSSNoProviderException(context, 
                                                         CLASS_NAME, 
                                                         methodName, 
                                                         "6011", 
                                                         new String[] { identity, 
                                                                        provType });

                    CSSCommunicationException commEx = null;
                    CSSConfigurationException confEx = null;
                    for (int i = 0; i < provList.size(); i++) {
                        try {
                            if (provType.equals(CSSAPIIF.PROVIDER_TYPE_LDAP)) {
                                LDAPProvider provider = 
                                    (LDAPProvider)provList.get(i);
                                if (provider != null) {
                                    cssGroup = 
                                            provider.getGroupByIdentity(context, 
                                                                        identity);
                                    if (cssGroup != null)
                                        break;
                                }
                            } else if (provType.equals(CSSAPIIF.PROVIDER_TYPE_MSAD)) {
                                MSADProvider provider = 
                                    (MSADProvider)provList.get(i);
                                if (provider != null) {
                                    cssGroup = 
                                            provider.getGroupByIdentity(context, 
                                                                        identity);
                                    if (cssGroup != null)
                                        break;
                                }
                            }

                        } catch (CSSCommunicationException cE) {
                            commEx = cE;
                        } catch (CSSConfigurationException ce) {
                            confEx = ce;
                        }
                    }
                    // Precedence after the loop: a communication failure, then a configuration
                    // failure, then invalid group with code 502, so an identity that no reachable
                    // provider knows is classified as deleted.
                    if (cssGroup == null && commEx != null)
                        throw commEx;

                    if (cssGroup == null && confEx != null)
                        throw confEx;
                    if (cssGroup == null)
                        throw new CSSInvalidGroupException(context, 
                                                           CLASS_NAME, 
                                                           methodName, 
                                                           "502", 
                                                           identity);

                    return cssGroup;
                }
            }

            // For other provider types the held API exception is logged and rethrown; a null
            // result without an exception is returned as null.
            if (cssGroup == null && cssException != null) {
                CSSLog.log(new HashMap(), CLASS_NAME, methodName, 
                           "EPMCSS-20591", new String[] { cssException.getMessage(), 
                                                          "" });
                throw cssException;
            }

        } finally {
            CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, 
                           cssGroup);
        }
        return cssGroup;
    }

    /**
     * Returns null until a migrate call has created a logger, and afterwards returns the logger
     * from the most recent run, which migrate has already closed.
     */
    public CSSMigrationLogger getMigrationLogger() {
        return migrationLogger;
    }

    /**
     * Both ids must be non-empty (code 6004, with the offending value repeated as the third
     * argument). The policy store must confirm both applications exist. Ids equal ignoring case
     * return true without a store update; otherwise every matching row is updated and true is
     * returned, even when no rows changed.
     */
    public boolean updateApplicationID(Map context, String oldApplicationID, 
                                       String newApplicationID) throws CSSException {

        String methodName = CSSLog.getMethodName("updateApplicationID");
        long entryTime = 
            CSSLog.entering(context, CLASS_NAME, methodName, oldApplicationID, 
                            newApplicationID);
        CSSLog.setOperationCode(context, "MIGRATE");
        boolean updated = true;

        if (oldApplicationID == null || oldApplicationID.length() == 0)
            throw new CSSException(context, CLASS_NAME, methodName, "6004", 
                                   new Object[] { oldApplicationID, 
                                                  newApplicationID, 
                                                  oldApplicationID });

        if (newApplicationID == null || newApplicationID.length() == 0)
            throw new CSSException(context, CLASS_NAME, methodName, "6004", 
                                   new Object[] { oldApplicationID, 
                                                  newApplicationID, 
                                                  newApplicationID });


        boolean appsExists = 
            policyStore.validateApplicationsIdsForUpgrade(context, oldApplicationID, 
                                                          newApplicationID);
        // A failed check throws code 6040 only when the context contains the
        // THROW_APP_NOT_EXISTS_EXCEPTION key, whatever its value; without that key the method
        // returns false.
        if (!appsExists) {
            if (context.containsKey("THROW_APP_NOT_EXISTS_EXCEPTION"))
                throw new CSSException(context, CLASS_NAME, methodName, 
                                       "6040", 
                                       new Object[] { oldApplicationID, 
                                                      newApplicationID });
            return appsExists;
        }

        // For example, "App1" and "APP1" count as the same id, so true is returned and nothing in
        // the store changes.
        if (oldApplicationID.equalsIgnoreCase(newApplicationID))
            return updated;

        CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-20009", 
                   new Object[] { oldApplicationID, newApplicationID });

        int rowsUpdated = 
            policyStore.updateApplicationID(context, oldApplicationID, newApplicationID);

        CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-20010", 
                   Integer.valueOf(rowsUpdated));

        // The exit trace is written only on this path, after the row count from the store has been
        // logged.
        CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, 
                       Integer.valueOf(rowsUpdated));

        return updated;
    }


}
