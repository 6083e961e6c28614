package com.brinera.css;

/**
 * Metadata about all seeded roles. <BR>
 * <BR>
 * Each constant is the identity string of a seeded role, so it can be
 * compared directly with the role identities held for a user.
 */
public interface CSSSeededRolesIF 
{

	/**
	 * The cn part, FDM:1, is the same as in FDM_ADMINISTRATOR; only the ou part (AIF versus FDM)
	 * tells the two apart. A lookup that compares the whole string keeps them distinct, but one
	 * that extracted just the cn value would treat both as the same role. The same pairing across
	 * the two units holds for ids 502, 503 and 504.
	 */
	final static String AIF_ADMINISTRATOR = "native://DN=cn=FDM:1,ou=AIF,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";

	/**
	 * Ids in this group do not follow declaration order: create is 502, drill-through 504, GL
	 * write-back 505 and run 503. A constant's id therefore cannot be inferred from its position.
	 */
	final static String AIF_CREATE_INTEGRATION = "native://DN=cn=FDM:502,ou=AIF,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";

	final static String AIF_DRILL_THROUGH = "native://DN=cn=FDM:504,ou=AIF,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";

	/**
	 * Unlike ids 502, 503 and 504, id 505 has no FDM-unit twin among these constants; it appears
	 * only under ou=AIF.
	 */
	final static String AIF_GL_WRITE_BACK = "native://DN=cn=FDM:505,ou=AIF,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";

	final static String AIF_RUN_INTEGRATION = "native://DN=cn=FDM:503,ou=AIF,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";

	/**
	 * FDM_ADMINISTRATOR holds id 1 and the FDM_INTERMEDIATE_n constants hold 2 to 9, so ids 1
	 * through 9 of this unit are all taken, along with 305, 310 and 502 to 504. A new FDM constant
	 * that reused one of them would produce a string identical to an existing one, and an equality
	 * check could no longer tell the two apart.
	 */
	final static String FDM_ADMINISTRATOR = "native://DN=cn=FDM:1,ou=FDM,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";

	/**
	 * The two reviewer constants use 310 and 305, far from the 1 to 9 run of the other roles in
	 * this unit, so ids here are not a dense sequence.
	 */
	final static String FDM_BASIC_REVIEWER = "native://DN=cn=FDM:310,ou=FDM,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";

	final static String FDM_BASIC_REVIEWER_AND_SUBMITTER = "native://DN=cn=FDM:305,ou=FDM,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";

	final static String FDM_CREATE_INTEGRATION = "native://DN=cn=FDM:502,ou=FDM,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";

	final static String FDM_DRILL_THROUGH = "native://DN=cn=FDM:504,ou=FDM,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";
	
	/**
	 * Each FDM_INTERMEDIATE_n carries id n in its cn part; for example, FDM_INTERMEDIATE_6 holds
	 * FDM:6. Id 1 belongs to FDM_ADMINISTRATOR rather than to an FDM_INTERMEDIATE_1.
	 */
	final static String FDM_INTERMEDIATE_2 = "native://DN=cn=FDM:2,ou=FDM,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";
	final static String FDM_INTERMEDIATE_3 = "native://DN=cn=FDM:3,ou=FDM,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";
	final static String FDM_INTERMEDIATE_4 = "native://DN=cn=FDM:4,ou=FDM,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";
	final static String FDM_INTERMEDIATE_5 = "native://DN=cn=FDM:5,ou=FDM,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";
	final static String FDM_INTERMEDIATE_6 = "native://DN=cn=FDM:6,ou=FDM,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";
	final static String FDM_INTERMEDIATE_7 = "native://DN=cn=FDM:7,ou=FDM,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";
	final static String FDM_INTERMEDIATE_8 = "native://DN=cn=FDM:8,ou=FDM,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";
	final static String FDM_INTERMEDIATE_9 = "native://DN=cn=FDM:9,ou=FDM,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";

	/**
	 * Id 503 mirrors AIF_RUN_INTEGRATION; as with the other shared ids, the two strings differ
	 * only in the ou part.
	 */
	final static String FDM_RUN_INTEGRATION = "native://DN=cn=FDM:503,ou=FDM,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";
	
	/**
	 * Ids in this group are four-digit, zero-padded strings. Matching is on the exact text, so an
	 * identity written as BPM:1 would not equal BPM_CPADMIN even though the number is the same.
	 */
	final static String BPM_CPADMIN = "native://DN=cn=BPM:0001,ou=BPM,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";

	final static String BPM_CPDM = "native://DN=cn=BPM:0002,ou=BPM,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";

	final static String BPM_CPDSADMIN = "native://DN=cn=BPM:0003,ou=BPM,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";

	final static String BPM_CPVIEWER = "native://DN=cn=BPM:0004,ou=BPM,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";

	/**
	 * This group has a single constant, and both its cn prefix and its ou value use the mixed-case
	 * spelling DiscMan. String.equals is case-sensitive, so an identity with different letter case
	 * would not match it.
	 */
	final static String DISCMAN_DISCLOSURE_MANAGEMENT_USER = "native://DN=cn=DiscMan:1,ou=DiscMan,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";

	/**
	 * ESB ids (0001, 0003, 0009) and ESBAPP ids (0002, 0004 to 0008, 0010) never coincide, and
	 * together they fill 0001 through 0010 once each. The ou parts differ anyway, so the strings
	 * would stay distinct even if a number repeated.
	 */
	final static String ESB_ADMINISTRATOR = "native://DN=cn=ESB:0001,ou=ESB,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";

	final static String ESB_CREATE_DELETE_APPLICATION = "native://DN=cn=ESB:0003,ou=ESB,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";

	final static String ESB_SERVER_ACCESS = "native://DN=cn=ESB:0009,ou=ESB,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";

	/**
	 * ESBAPP ids start at 0002 and follow name order, not id order: ESBAPP_CALC is 0005, while the
	 * constant after it, ESBAPP_DATABASE_MANAGER, is 0004.
	 */
	final static String ESBAPP_APPLICATION_MANAGER = "native://DN=cn=ESBAPP:0002,ou=ESBAPP,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";

	final static String ESBAPP_CALC = "native://DN=cn=ESBAPP:0005,ou=ESBAPP,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";

	final static String ESBAPP_DATABASE_MANAGER = "native://DN=cn=ESBAPP:0004,ou=ESBAPP,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";

	final static String ESBAPP_FILTER = "native://DN=cn=ESBAPP:0007,ou=ESBAPP,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";

	final static String ESBAPP_READ = "native://DN=cn=ESBAPP:0008,ou=ESBAPP,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";

	final static String ESBAPP_START_STOP_APPLICATION = "native://DN=cn=ESBAPP:0010,ou=ESBAPP,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";

	final static String ESBAPP_WRITE = "native://DN=cn=ESBAPP:0006,ou=ESBAPP,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";

	/**
	 * FCC ids are unpadded, 1 to 3, unlike the four-digit padding in the BPM and ESB groups. Each
	 * group keeps its own format, so an id written in another group's format would be different
	 * text and would not match.
	 */
	final static String FCC_CLOSE_ADMINISTRATOR = "native://DN=cn=FCC:1,ou=FCC,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";

	final static String FCC_CLOSE_POWER_USER = "native://DN=cn=FCC:2,ou=FCC,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";

	final static String FCC_CLOSE_USER = "native://DN=cn=FCC:3,ou=FCC,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";


	/**
	 * HAVA ids are long opaque tokens in several shapes rather than small numbers. Many share long
	 * leading segments; for example, HAVA_ANALYST and HAVA_DYNAMIC_VIEWER both start with
	 * 0ad72262. Each value must therefore be copied whole, since a prefix or truncated comparison
	 * could confuse two roles.
	 */
	final static String HAVA_ANALYST = "native://DN=cn=HAVA:0ad72262-0000-0fb6-000000ebd6f20ac8,ou=HAVA,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";

	final static String HAVA_CONTENT_MANAGER = "native://DN=cn=HAVA:0ad72262-0001-0f0c-000000eeb76a5b15,ou=HAVA,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";

	final static String HAVA_CONTENT_PUBLISHER = "native://DN=cn=HAVA:0ad72262-0000-0f5a-000000ea55995559,ou=HAVA,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";

	final static String HAVA_DATA_EDITOR = "native://DN=cn=HAVA:0000010285065ff9-0000-10d4-ac1b10af,ou=HAVA,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";

	final static String HAVA_DATA_SOURCE_PUBLISHER = "native://DN=cn=HAVA:0ad7030e-0000-07b1-000000eb96bfd765,ou=HAVA,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";

	final static String HAVA_DYNAMIC_VIEWER = "native://DN=cn=HAVA:0ad72262-0001-0fb6-000000ebd6f183c8,ou=HAVA,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";

	final static String HAVA_EXPLORER = "native://DN=cn=HAVA:0ad72262-0000-0f5a-000000ea5598b293,ou=HAVA,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";

	final static String HAVA_FAVORITES_DISTRIBUTOR = "native://DN=cn=HAVA:000000f6667e7da2-0000-0927-0ad50130,ou=HAVA,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";

	final static String HAVA_IR_HTML_VIEWER = "native://DN=cn=HAVA:0000011ed1cd5c8f-0000-4dc0-0a8f1415,ou=HAVA,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";

	final static String HAVA_IR_WEBCLIENT_VIEWER = "native://DN=cn=HAVA:0000011ed1cf2e7a-0000-4dc0-0a8f1415,ou=HAVA,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";

	final static String HAVA_INTERACTIVE_REPORTING_VIEWER = "native://DN=cn=HAVA:0ad72219-0001-0e85-000000ef77080c0e,ou=HAVA,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";

	final static String HAVA_JOB_MANAGER = "native://DN=cn=HAVA:0ad7030e-0000-0741-000000eb95c23f2c,ou=HAVA,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";

	final static String HAVA_JOB_PUBLISHER = "native://DN=cn=HAVA:0ad7030e-0000-0741-000000eb95c08d26,ou=HAVA,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";

	final static String HAVA_JOB_RUNNER = "native://DN=cn=HAVA:0ad7030e-0000-06ab-000000eb95531eec,ou=HAVA,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";

	/**
	 * HAVA_MANAGE_MODELS has the one short numeric id in this group. The same id 1313 appears in
	 * HFM_MANAGE_MODELS and HP_MANAGE_MODELS; only the cn prefix and the ou part keep the three
	 * strings distinct.
	 */
	final static String HAVA_MANAGE_MODELS = "native://DN=cn=HAVA:1313,ou=HAVA,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";

	final static String HAVA_METRICS_ANALYST = "native://DN=cn=HAVA:000001054edf3560-0000-0c82-ac1b10af,ou=HAVA,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";

	final static String HAVA_METRICS_EDITOR = "native://DN=cn=HAVA:00000102850b2b7b-0000-10d4-ac1b10af,ou=HAVA,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";

	final static String HAVA_METRICS_VIEWER = "native://DN=cn=HAVA:000001054ed498ec-0000-0c82-ac1b10af,ou=HAVA,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";

	final static String HAVA_PERSONAL_PAGE_EDITOR = "native://DN=cn=HAVA:000000fdba302af3-0001-0b56-0ad72247,ou=HAVA,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";

	final static String HAVA_PERSONAL_PAGE_PUBLISHER = "native://DN=cn=HAVA:0ad7030e-0000-0741-000000eb95be09f5,ou=HAVA,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";

	final static String HAVA_PERSONAL_PARAMETER_EDITOR = "native://DN=cn=HAVA:00000102850a3601-0000-10d4-ac1b10af,ou=HAVA,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";

	final static String HAVA_REPORT_DESIGNER = "native://DN=cn=HAVA:0000010284fe764f-0000-10d4-ac1b10af,ou=HAVA,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";

	/**
	 * This id and the global administrator's id below are identical apart from their second
	 * segment, 003a here versus 0038 there, so a single character decides which of the two roles a
	 * string names.
	 */
	final static String HAVA_REPORTING_AND_ANALYSIS_ADMINISTRATOR = "native://DN=cn=HAVA:0ad72237-003a-0d59-000000e4d26d0855,ou=HAVA,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";

	final static String HAVA_REPORTING_AND_ANALYSIS_GLOBAL_ADMINISTRATOR = "native://DN=cn=HAVA:0ad72237-0038-0d59-000000e4d26d0855,ou=HAVA,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";

	final static String HAVA_SCHEDULE_MANAGER = "native://DN=cn=HAVA:0ad7030e-0000-0741-000000eb95ca423f,ou=HAVA,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";

	final static String HAVA_SCHEDULER = "native://DN=cn=HAVA:0ad7030e-0000-0741-000000eb95c6c295,ou=HAVA,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";

	final static String HAVA_SMART_FORM_PUBLISHER = "native://DN=cn=HAVA:00000101baaaf408-0001-083d-ac1b10de,ou=HAVA,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";

	final static String HAVA_TRUSTED_APPLICATION = "native://DN=cn=HAVA:000000f546a526ee-0000-097f-0ad722a0,ou=HAVA,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";

	final static String HAVA_VIEWER = "native://DN=cn=HAVA:000000f6667e354f-0000-0927-0ad50130,ou=HAVA,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";

	/**
	 * HBR ids are zero-padded. HBR_BASIC_USER is 0003 yet is declared before HBR_INTERACTIVE_USER
	 * at 0002, because declaration follows name order.
	 */
	final static String HBR_ADMINISTRATOR = "native://DN=cn=HBR:0001,ou=HBR,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";

	final static String HBR_BASIC_USER = "native://DN=cn=HBR:0003,ou=HBR,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";

	final static String HBR_INTERACTIVE_USER = "native://DN=cn=HBR:0002,ou=HBR,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";

	/**
	 * HFM ids are unpadded integers, and some are negative or zero: HFM_APPLICATION_ADMINISTRATOR
	 * holds HFM:-2. The minus sign is part of the string, so -2 here and 2 in HFM_CREATE_JOURNALS
	 * are different identities.
	 */
	final static String HFM_ADVANCED_USER = "native://DN=cn=HFM:44,ou=HFM,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";

	final static String HFM_APPLICATION_ADMINISTRATOR = "native://DN=cn=HFM:-2,ou=HFM,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";

	final static String HFM_APPROVE_JOURNALS = "native://DN=cn=HFM:4,ou=HFM,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";

	final static String HFM_CONSOLIDATE = "native://DN=cn=HFM:24,ou=HFM,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";

	final static String HFM_CONSOLIDATE_ALL = "native://DN=cn=HFM:25,ou=HFM,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";

	final static String HFM_CONSOLIDATE_ALL_WITH_DATA = "native://DN=cn=HFM:40,ou=HFM,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";

	final static String HFM_CREATE_JOURNALS = "native://DN=cn=HFM:2,ou=HFM,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";

	final static String HFM_CREATE_UNBALANCED_JOURNALS = "native://DN=cn=HFM:3,ou=HFM,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";

	final static String HFM_DATA_FORM_WRITE_BACK_FROM_EXCEL = "native://DN=cn=HFM:49,ou=HFM,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";

	final static String HFM_DATABASE_MANAGEMENT = "native://DN=cn=HFM:42,ou=HFM,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";

	/**
	 * HFM_DEFAULT takes -1 and HFM_LOAD_SYSTEM takes 0. With HFM_APPLICATION_ADMINISTRATOR at -2,
	 * these are the only HFM ids below 1.
	 */
	final static String HFM_DEFAULT = "native://DN=cn=HFM:-1,ou=HFM,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";

	final static String HFM_ENABLE_WRITE_BACK_IN_WEB_GRID = "native://DN=cn=HFM:41,ou=HFM,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";

	final static String HFM_EXTENDED_ANALYTICS = "native://DN=cn=HFM:53,ou=HFM,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";

	final static String HFM_GENERATE_RECURRING = "native://DN=cn=HFM:7,ou=HFM,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";

	final static String HFM_INTER_COMPANY_TRANSACTION_ADMIN = "native://DN=cn=HFM:31,ou=HFM,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";

	final static String HFM_INTER_COMPANY_TRANSACTION_AUTO_MATCH_BY_ACCOUNT = "native://DN=cn=HFM:34,ou=HFM,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";

	final static String HFM_INTER_COMPANY_TRANSACTION_AUTO_MATCH_BY_ID = "native://DN=cn=HFM:35,ou=HFM,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";

	final static String HFM_INTER_COMPANY_TRANSACTION_MANUAL_MATCH = "native://DN=cn=HFM:37,ou=HFM,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";

	final static String HFM_INTER_COMPANY_TRANSACTION_MANUAL_MATCH_WITH_TOLERANCE = "native://DN=cn=HFM:36,ou=HFM,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";

	final static String HFM_INTER_COMPANY_TRANSACTION_MATCH_TEMPLATE = "native://DN=cn=HFM:33,ou=HFM,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";

	final static String HFM_INTER_COMPANY_TRANSACTION_POST_UNPOST = "native://DN=cn=HFM:39,ou=HFM,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";

	final static String HFM_INTER_COMPANY_TRANSACTION_UNMATCH = "native://DN=cn=HFM:38,ou=HFM,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";

	final static String HFM_INTER_COMPANY_TRANSACTION_USER = "native://DN=cn=HFM:32,ou=HFM,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";

	final static String HFM_JOURNALS_ADMINISTRATOR = "native://DN=cn=HFM:8,ou=HFM,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";

	final static String HFM_LOAD_EXCEL_DATA = "native://DN=cn=HFM:30,ou=HFM,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";

	final static String HFM_LOAD_SYSTEM = "native://DN=cn=HFM:0,ou=HFM,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";

	final static String HFM_LOCK_DATA = "native://DN=cn=HFM:22,ou=HFM,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";

	final static String HFM_MANAGE_CUSTOM_DOCUMENTS = "native://DN=cn=HFM:46,ou=HFM,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";

	final static String HFM_MANAGE_DATA_ENTRY_FORMS = "native://DN=cn=HFM:27,ou=HFM,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";

	/**
	 * Id 1313 lies far above the other HFM ids, which reach 58 at HFM_RUN_EQUITYPICKUP. It is the
	 * same number the HAVA and HP manage-models constants use.
	 */
	final static String HFM_MANAGE_MODELS = "native://DN=cn=HFM:1313,ou=HFM,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";

	final static String HFM_MANAGE_OWNERSHIP = "native://DN=cn=HFM:43,ou=HFM,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";

	final static String HFM_MANAGE_TEMPLATES = "native://DN=cn=HFM:6,ou=HFM,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";

	final static String HFM_POST_JOURNALS = "native://DN=cn=HFM:5,ou=HFM,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";

	final static String HFM_READ_JOURNALS = "native://DN=cn=HFM:1,ou=HFM,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";

	final static String HFM_RECEIVE_EMAIL_ALERTS_FOR_INTERCOMPANY = "native://DN=cn=HFM:48,ou=HFM,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";

	final static String HFM_RECEIVE_EMAIL_ALERTS_FOR_PROCESS_CONTROL = "native://DN=cn=HFM:47,ou=HFM,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";

	final static String HFM_RESERVED = "native://DN=cn=HFM:29,ou=HFM,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";

	final static String HFM_REVIEW_SUPERVISOR = "native://DN=cn=HFM:9,ou=HFM,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";

	/**
	 * Reviewer n maps to id n plus 9: HFM_REVIEWER_1 is 10 and HFM_REVIEWER_10 is 19. Name order
	 * puts REVIEWER_10 directly after REVIEWER_1, so the ids in this block do not rise line by
	 * line.
	 */
	final static String HFM_REVIEWER_1 = "native://DN=cn=HFM:10,ou=HFM,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";

	final static String HFM_REVIEWER_10 = "native://DN=cn=HFM:19,ou=HFM,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";

	final static String HFM_REVIEWER_2 = "native://DN=cn=HFM:11,ou=HFM,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";

	final static String HFM_REVIEWER_3 = "native://DN=cn=HFM:12,ou=HFM,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";

	final static String HFM_REVIEWER_4 = "native://DN=cn=HFM:13,ou=HFM,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";

	final static String HFM_REVIEWER_5 = "native://DN=cn=HFM:14,ou=HFM,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";

	final static String HFM_REVIEWER_6 = "native://DN=cn=HFM:15,ou=HFM,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";

	final static String HFM_REVIEWER_7 = "native://DN=cn=HFM:16,ou=HFM,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";

	final static String HFM_REVIEWER_8 = "native://DN=cn=HFM:17,ou=HFM,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";

	final static String HFM_REVIEWER_9 = "native://DN=cn=HFM:18,ou=HFM,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";

	final static String HFM_RULES_ADMINISTRATOR = "native://DN=cn=HFM:55,ou=HFM,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";

	final static String HFM_RULES_DESIGNER = "native://DN=cn=HFM:56,ou=HFM,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";

	final static String HFM_RULES_VIEWER = "native://DN=cn=HFM:57,ou=HFM,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";

	final static String HFM_RUN_ALLOCATION = "native://DN=cn=HFM:26,ou=HFM,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";

	final static String HFM_RUN_EQUITYPICKUP = "native://DN=cn=HFM:58,ou=HFM,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";

	final static String HFM_SAVE_SYSTEM_REPORT_ON_SERVER = "native://DN=cn=HFM:28,ou=HFM,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";

	/**
	 * With HFM_REVIEW_SUPERVISOR at 9 and the reviewers at 10 to 19, HFM_SUBMITTER at 20 completes
	 * an unbroken run of ids 9 through 20.
	 */
	final static String HFM_SUBMITTER = "native://DN=cn=HFM:20,ou=HFM,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";

	final static String HFM_TASK_AUTOMATION = "native://DN=cn=HFM:45,ou=HFM,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";

	final static String HFM_UNLOCK_DATA = "native://DN=cn=HFM:23,ou=HFM,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";

	/**
	 * HP ids are zero-padded to four digits, and 1313 for HP_MANAGE_MODELS also fits that width.
	 * The same role name does not imply the same id across groups: HP_ADMINISTRATOR is 0003, while
	 * HBR_ADMINISTRATOR and HSF_ADMINISTRATOR are 0001.
	 */
	final static String HP_ADMINISTRATOR = "native://DN=cn=HP:0003,ou=HP,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";

	final static String HP_ANALYTIC_SERVICES_WRITE_ACCESS = "native://DN=cn=HP:0007,ou=HP,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";

	final static String HP_CUBE_CREATOR = "native://DN=cn=HP:0008,ou=HP,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";

	final static String HP_INTERACTIVE_USER = "native://DN=cn=HP:0002,ou=HP,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";

	final static String HP_MANAGE_MODELS = "native://DN=cn=HP:1313,ou=HP,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";

	final static String HP_MASS_ALLOCATION = "native://DN=cn=HP:0006,ou=HP,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";

	final static String HP_PLANNER = "native://DN=cn=HP:0001,ou=HP,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";

	final static String HP_VIEW_USER = "native://DN=cn=HP:0004,ou=HP,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";

	/**
	 * HPM ids are lower-case word tokens rather than numbers. They are compared as exact text, so
	 * letter case and underscores must be reproduced exactly as written.
	 */
	final static String HPM_ADMINISTRATOR = "native://DN=cn=HPM:hpm_administrator_uuid,ou=HPM,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";

	final static String HPM_INTERACTIVE_USER = "native://DN=cn=HPM:hpm_interactiveuser_uuid,ou=HPM,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";

	final static String HPM_POWER_USER = "native://DN=cn=HPM:hpm_poweruser_uuid,ou=HPM,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";

	final static String HPM_VIEW_USER = "native://DN=cn=HPM:hpm_viewuser_uuid,ou=HPM,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";

	/**
	 * HPS numbering runs opposite to declaration order: HPS_BASIC is 0003, HPS_INTERACTIVE 0002
	 * and HPS_POWER_MANAGER 0001.
	 */
	final static String HPS_BASIC = "native://DN=cn=HPS:0003,ou=HPS,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";

	final static String HPS_INTERACTIVE = "native://DN=cn=HPS:0002,ou=HPS,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";

	final static String HPS_POWER_MANAGER = "native://DN=cn=HPS:0001,ou=HPS,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";

	/**
	 * HSF gives its administrator, interactive user and basic user the same ids as HBR (0001, 0002
	 * and 0003) and adds HSF_VIEW_USER at 0004. The cn prefix and the ou part still keep the HSF
	 * and HBR strings apart.
	 */
	final static String HSF_ADMINISTRATOR = "native://DN=cn=HSF:0001,ou=HSF,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";

	final static String HSF_BASIC_USER = "native://DN=cn=HSF:0003,ou=HSF,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";

	final static String HSF_INTERACTIVE_USER = "native://DN=cn=HSF:0002,ou=HSF,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";

	final static String HSF_VIEW_USER = "native://DN=cn=HSF:0004,ou=HSF,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";

	/**
	 * HUB ids are unpadded and, across the constants here, cover 1 to 12 and 16 to 22 with no
	 * repeats. A new HUB constant that reused one of these numbers would produce a string
	 * identical to an existing one.
	 */
	final static String HUB_ADMINISTRATOR = "native://DN=cn=HUB:1,ou=HUB,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";

	final static String HUB_APPLICATION_CREATOR = "native://DN=cn=HUB:9,ou=HUB,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";

	final static String HUB_CALCULATION_MANAGER_ADMINISTRATOR = "native://DN=cn=HUB:17,ou=HUB,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";

	final static String HUB_CREATE_INTEGRATIONS = "native://DN=cn=HUB:5,ou=HUB,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";

	final static String HUB_DIMENSION_EDITOR = "native://DN=cn=HUB:8,ou=HUB,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";

	final static String HUB_DIRECTORY_MANAGER = "native://DN=cn=HUB:3,ou=HUB,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";

	/**
	 * At 22, HUB_EPMA_ADMINISTRATOR has the highest HUB id; it sits in name order among the
	 * others, not in numeric order.
	 */
	final static String HUB_EPMA_ADMINISTRATOR = "native://DN=cn=HUB:22,ou=HUB,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";

	final static String HUB_ESSBASE_APPLICATION_CREATOR = "native://DN=cn=HUB:12,ou=HUB,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";

	final static String HUB_FINANCIAL_MANAGEMENT_APPLICATION_CREATOR = "native://DN=cn=HUB:10,ou=HUB,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";

	final static String HUB_FINANCIAL_MANAGEMENT_CALCULATION_MANAGER_ADMINISTRATOR = "native://DN=cn=HUB:18,ou=HUB,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";

	final static String HUB_LCM_ADMINISTRATOR = "native://DN=cn=HUB:7,ou=HUB,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";

	final static String HUB_MANAGE_TASKFLOWS = "native://DN=cn=HUB:20,ou=HUB,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";

	final static String HUB_PLANNING_APPLICATION_CREATOR = "native://DN=cn=HUB:11,ou=HUB,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";

	final static String HUB_PLANNING_CALCULATION_MANAGER_ADMINISTRATOR = "native://DN=cn=HUB:19,ou=HUB,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";

	final static String HUB_PROFITABILITY_APPLICATION_CREATOR = "native://DN=cn=HUB:16,ou=HUB,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";

	final static String HUB_PROJECT_MANAGER = "native://DN=cn=HUB:4,ou=HUB,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";

	final static String HUB_PROVISIONING_MANAGER = "native://DN=cn=HUB:2,ou=HUB,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";

	final static String HUB_RUN_INTEGRATIONS = "native://DN=cn=HUB:6,ou=HUB,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";

	final static String HUB_RUN_TASKFLOWS = "native://DN=cn=HUB:21,ou=HUB,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";

	/**
	 * The last group holds two constants with unpadded ids 1 and 2, following the same cn and ou
	 * pattern as every other value.
	 */
	final static String IOP_IOP_ADMINISTRATOR = "native://DN=cn=IOP:1,ou=IOP,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";

	final static String IOP_IOP_USER = "native://DN=cn=IOP:2,ou=IOP,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";

}
