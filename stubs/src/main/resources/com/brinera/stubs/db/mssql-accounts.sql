-- SQL Server accounts for the database stand-in (H2, MODE=MSSQLServer). The catalogue tables that
-- the external database provider reads are plain tables here: the server's logins (master.dbo,
-- schema MASTER) and the database's users, roles and role members (schema DBO). Every login is
-- also an H2 user, so a login is checked by connecting as that user; sa is the provider's own
-- (administrator) login. H2 user names are upper case; logins match them in any case.
CREATE SCHEMA IF NOT EXISTS MASTER;
CREATE SCHEMA IF NOT EXISTS DBO;
CREATE TABLE MASTER.SYSLOGINS (SID VARBINARY(85) PRIMARY KEY, NAME VARCHAR(128) NOT NULL);
CREATE TABLE DBO.SYSUSERS (UID SMALLINT PRIMARY KEY, NAME VARCHAR(128) NOT NULL, SID VARBINARY(85),
  ISSQLROLE INT NOT NULL, ISAPPROLE INT NOT NULL);
CREATE TABLE DBO.SYSMEMBERS (MEMBERUID SMALLINT NOT NULL, GROUPUID SMALLINT NOT NULL,
  PRIMARY KEY (MEMBERUID, GROUPUID));

CREATE USER SA PASSWORD 'sa-secret1' ADMIN;
CREATE USER ALICE PASSWORD 'alice1';
CREATE USER BOB PASSWORD 'bob1';
CREATE USER CAROL PASSWORD 'carol1';
CREATE USER DAVE PASSWORD 'dave1';

-- dave has a login but no user in this database
INSERT INTO MASTER.SYSLOGINS VALUES (X'01', 'sa'), (X'0A', 'alice'), (X'0B', 'bob'), (X'0C', 'carol'), (X'0D', 'dave');
INSERT INTO DBO.SYSUSERS VALUES (1, 'dbo', X'01', 0, 0), (5, 'alice', X'0A', 0, 0), (6, 'bob', X'0B', 0, 0),
  (7, 'carol', X'0C', 0, 0), (16384, 'db_owner', NULL, 1, 0), (16400, 'css_admin', NULL, 1, 0),
  (16401, 'css_viewer', NULL, 1, 0), (16402, 'css_reports', NULL, 0, 1);
-- css_reports is an application role (no members)
-- the role css_admin is a member of the role css_viewer
INSERT INTO DBO.SYSMEMBERS VALUES (1, 16384), (5, 16400), (6, 16401), (16400, 16401), (7, 16401);
