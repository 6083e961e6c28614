/*
 * Names access-checked resources as colon-separated strings of the form HUB:area:channel:Action
 * and sorts them into five lookup sets, which the static block fills once when the class is first
 * initialized. The single-segment constants appear in no set, while each full resource string
 * lands in at least one. A resource can sit in more than one set, so a caller tests membership in
 * whichever sets fit its environment instead of expecting one category per resource.
 */
package com.brinera.css;

import java.util.HashSet;

/**
 * 
 * Defines constants specific to HUB
 */
public final class CSSHUBConstants 
{
	/**
	 * Single segment names. The full resource strings below spell these segments as literals
	 * instead of building from them, so changing a value here changes no resource string.
	 */
	public static final String HUB     = "HUB";
	public static final String CSS     = "CSS";
	public static final String LCM     = "LCM";
	public static final String UI      = "UI";
	public static final String LCMPLUGIN = "LCMPlugin";
	public static final String CES     = "CES";
    public static final String AUDIT   = "Audit";
    public static final String CAS     = "CAS";

	//HUB :CES: Migrate Taskflow Resource
	public static final String MIGRATE_TASKFLOW = "HUB:CES:LCMPlugin:MigrateTaskflow";

	//HUB:AUDIT: UI Resources
	public static final String AUDIT_CONFIGURATION = "HUB:Audit:UI:AuditConfiguration";
    public static final String AUDIT_REPORT = "HUB:Audit:UI:AuditReport";

	//HUB:CSS: UI Resources
	public static final String DISABLE_EXTERNAL_PROVIDER = "HUB:CSS:UI:DisableExternalProvider";
	public static final String DISABLE_NATIVE_USERS = "HUB:CSS:UI:DisableNativeUsers";
	public static final String DISABLE_NATIVE_ROLES = "HUB:CSS:UI:DisableNativeRoles";
	public static final String CONFIGURE_USER_DIRECTORIES = "HUB:CSS:UI:ConfigureUserDirectories";

	//HUB:CSS: LCM Resources
	public static final String IMPORT_USERS = "HUB:CSS:LCMPlugin:ImportUsers";
	public static final String EXPORT_USERS = "HUB:CSS:LCMPlugin:ExportUsers";
	public static final String IMPORT_ROLES = "HUB:CSS:LCMPlugin:ImportRoles";
	public static final String EXPORT_ROLES = "HUB:CSS:LCMPlugin:ExportRoles";
	public static final String MIGRATE_USERS_PROVISIONING = "HUB:CSS:LCMPlugin:MigrateUsersProvisioning";

	//HUB:LCM UI Resources(Shared Resources)
	public static final String LCMPLUGIN_MIGRATE_DEPLOYMENT_METADATA = "HUB:LCM:LCMPlugin:MigrateDeploymentMetadata";
	public static final String PURGE_MSR = "HUB:LCM:UI:PurgeMSR";
	public static final String FILE_SYSTEM_IMPORT = "HUB:LCM:UI:FileSystemImport";
	public static final String FILE_SYSTEM_DELETE = "HUB:LCM:UI:FileSystemDelete";
	public static final String FILE_SYSTEM_UPLOAD = "HUB:LCM:UI:FileSystemUpload";
	public static final String FILE_SYSTEM_RENAME = "HUB:LCM:UI:FileSystemRename";
	
	public static final String FILE_SYSTEM_REPEAT_EXPORT = "HUB:LCM:UI:FileSystemRepeatExport";
	public static final String FILE_SYSTEM_DOWNLOAD = "HUB:LCM:UI:FileSystemDownload";
	public static final String APPLICATION_EXPLORE = "HUB:LCM:UI:ApplicationExplore";
	public static final String MIGRATION_OPTIONS_DEFINITION = "HUB:LCM:UI:MigrationOptionsDefinition";
	public static final String MIGRATION_STATUS_REPORT = "HUB:LCM:UI:MigrationStatusReport";
	
	//HUB:CAS:UI Resources
	public static final String APPLICATION_GROUP_CREATE = "HUB:CAS:UI:ApplicationGroupCreate";
	public static final String APPLICATION_GROUP_DELETE = "HUB:CAS:UI:ApplicationGroupDelete";
	public static final String APPLICATION_GROUP_MODIFY = "HUB:CAS:UI:ApplicationGroupModify";
	public static final String APPLICATION_MOVE = "HUB:CAS:UI:ApplicationMove";
	public static final String APPLICATION_COPY_PROVISIONING = "HUB:CAS:UI:ApplicationCopyProvisioning";
	public static final String MIGRATE_DEPLOYMENT_METADATA = "HUB:CAS:UI:MigrateDeploymentMetadata";
	public static final String FILE_SYSTEM_LISTING = "HUB:CAS:UI:FileSystemListing";
	public static final String MIGRATE_EPM_EXPORT_ALL = "HUB:CAS:UI:MigrateEPMExportAll";
	
	/**
	 * HashSet membership compares whole strings with String.equals, so case and every segment must
	 * match exactly; for example "HUB:CSS:UI:disableNativeUsers" would not be found.
	 */
	public static HashSet<String> LCMA_Cloud_NonCloud_Resources = new HashSet();
	public static HashSet<String> LCMD_Cloud_NonCloud_Resources = new HashSet();
	public static HashSet<String> SSA_Cloud_NonCloud_Resources = new HashSet();
	public static HashSet<String> Cloud_Resources = new HashSet();
    public static HashSet<String> SSA_Cloud_Resources = new HashSet();

	/**
	 * Java runs this block during class initialization, before any of the sets can be read from
	 * another class, so callers never see them unfilled.
	 */
	static
	{
		/**
		 * Below Resources can be access on Cloud & NonCloud Env with LCM - Application
		 */
		
		LCMA_Cloud_NonCloud_Resources.add(PURGE_MSR);
		LCMA_Cloud_NonCloud_Resources.add(FILE_SYSTEM_IMPORT);
		LCMA_Cloud_NonCloud_Resources.add(FILE_SYSTEM_DELETE);
		LCMA_Cloud_NonCloud_Resources.add(FILE_SYSTEM_UPLOAD);
		LCMA_Cloud_NonCloud_Resources.add(FILE_SYSTEM_RENAME);
		
		// These five CAS UI entries plus the five LCM UI entries above give this set ten members;
		// FILE_SYSTEM_LISTING, also a CAS UI resource, goes to the LCMD set instead.
		LCMA_Cloud_NonCloud_Resources.add(APPLICATION_GROUP_CREATE);
		LCMA_Cloud_NonCloud_Resources.add(APPLICATION_GROUP_DELETE);
		LCMA_Cloud_NonCloud_Resources.add(APPLICATION_GROUP_MODIFY);
		LCMA_Cloud_NonCloud_Resources.add(APPLICATION_MOVE);
		LCMA_Cloud_NonCloud_Resources.add(APPLICATION_COPY_PROVISIONING);
		
		
		/**
		 * Below Resources can be access on Cloud & NonCloud Env with LCMD - Application
		 */
		
		LCMD_Cloud_NonCloud_Resources.add(FILE_SYSTEM_DOWNLOAD);
		LCMD_Cloud_NonCloud_Resources.add(FILE_SYSTEM_REPEAT_EXPORT);
		LCMD_Cloud_NonCloud_Resources.add(APPLICATION_EXPLORE);
		// Declared in the CAS UI group yet placed in the LCMD set: only set membership decides the
		// category, not where a constant is declared.
		LCMD_Cloud_NonCloud_Resources.add(FILE_SYSTEM_LISTING);
		LCMD_Cloud_NonCloud_Resources.add(MIGRATION_OPTIONS_DEFINITION);
		LCMD_Cloud_NonCloud_Resources.add(MIGRATION_STATUS_REPORT);
		LCMD_Cloud_NonCloud_Resources.add(MIGRATE_EPM_EXPORT_ALL);
		// The only CSS-area entry in this set; the other CSS LCMPlugin resources go to the two
		// cloud sets.
		LCMD_Cloud_NonCloud_Resources.add(MIGRATE_USERS_PROVISIONING);
		
		
		/**
		 * Below Resources can be access on Cloud & NonCloud Env with SSA
		 */
		
		SSA_Cloud_NonCloud_Resources.add(AUDIT_CONFIGURATION);
		SSA_Cloud_NonCloud_Resources.add(AUDIT_REPORT);
		
		// The CAS UI and LCM LCMPlugin resources share the action MigrateDeploymentMetadata but
		// are different strings, so each needs its own entry to be found.
		SSA_Cloud_NonCloud_Resources.add(MIGRATE_DEPLOYMENT_METADATA);
		SSA_Cloud_NonCloud_Resources.add(LCMPLUGIN_MIGRATE_DEPLOYMENT_METADATA);
		
		SSA_Cloud_NonCloud_Resources.add(CONFIGURE_USER_DIRECTORIES);
		
		/**
		 * Below Resource can be access on Cloud with SSA & LCMD - Application
		 */
		
		 Cloud_Resources.add(MIGRATE_TASKFLOW);
		
		 // These three disable resources and the four import/export ones below also go into
		 // SSA_Cloud_Resources, so this set differs from that one only by MIGRATE_TASKFLOW, eight
		 // entries against seven.
		 Cloud_Resources.add(DISABLE_EXTERNAL_PROVIDER);
		 Cloud_Resources.add(DISABLE_NATIVE_USERS);
		 Cloud_Resources.add(DISABLE_NATIVE_ROLES);
		 
		 Cloud_Resources.add(IMPORT_USERS);
		 Cloud_Resources.add(EXPORT_USERS);
		 
		 Cloud_Resources.add(IMPORT_ROLES);
		 Cloud_Resources.add(EXPORT_ROLES);
		 
		 
		/**
		 * Below Resource can be access ONLY on Cloud ENV for SSA 
		 */
		
	    SSA_Cloud_Resources.add(DISABLE_EXTERNAL_PROVIDER);
		// Repeats seven entries of Cloud_Resources as separate adds; editing one set's list leaves
		// the other unchanged.
		SSA_Cloud_Resources.add(DISABLE_NATIVE_USERS);
		SSA_Cloud_Resources.add(DISABLE_NATIVE_ROLES);
		
		SSA_Cloud_Resources.add(IMPORT_USERS);
		SSA_Cloud_Resources.add(EXPORT_USERS);
		 
		SSA_Cloud_Resources.add(IMPORT_ROLES);
		SSA_Cloud_Resources.add(EXPORT_ROLES);
		
		 
	}

}
