-- DB2 accounts for the database stand-in (H2, MODE=DB2). The database authority catalogue that the
-- external database provider reads is a plain table here (it has no role queries for DB2); every
-- grantee is also an H2 user, so a login is checked by connecting as that user. DB2ADMIN is the
-- provider's own (administrator) account.
CREATE SCHEMA IF NOT EXISTS SYSIBM;
CREATE TABLE SYSIBM.SYSDBAUTH (GRANTOR VARCHAR(128) NOT NULL, GRANTEE VARCHAR(128) NOT NULL,
  GRANTEETYPE CHAR(1) NOT NULL, DBADMAUTH CHAR(1) NOT NULL, CONNECTAUTH CHAR(1) NOT NULL);

CREATE USER DB2ADMIN PASSWORD 'db2admin1' ADMIN;
CREATE USER ALICE PASSWORD 'alice1';
CREATE USER BOB PASSWORD 'bob1';

INSERT INTO SYSIBM.SYSDBAUTH VALUES ('SYSIBM', 'DB2ADMIN', 'U', 'Y', 'Y'), ('DB2ADMIN', 'ALICE', 'U', 'N', 'Y'),
  ('DB2ADMIN', 'BOB', 'U', 'N', 'Y');
