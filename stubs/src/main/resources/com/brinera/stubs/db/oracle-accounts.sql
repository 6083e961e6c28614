-- Oracle accounts for the database stand-in (H2, MODE=Oracle). The data dictionary views that the
-- external database provider reads are plain tables here; every account is also an H2 user, so a
-- login is checked by connecting as that user. SYSTEM is the provider's own (administrator) account.
CREATE TABLE DBA_USERS (USERNAME VARCHAR(128) PRIMARY KEY, ACCOUNT_STATUS VARCHAR(32) NOT NULL);
CREATE TABLE DBA_ROLES (ROLE VARCHAR(128) PRIMARY KEY);
CREATE TABLE DBA_ROLE_PRIVS (GRANTEE VARCHAR(128) NOT NULL, GRANTED_ROLE VARCHAR(128) NOT NULL,
  PRIMARY KEY (GRANTEE, GRANTED_ROLE));

CREATE USER SYSTEM PASSWORD 'manager' ADMIN;
CREATE USER ALICE PASSWORD 'alice1';
CREATE USER BOB PASSWORD 'bob1';
CREATE USER CAROL PASSWORD 'carol1';
CREATE USER DAVE PASSWORD 'dave1';

-- DAVE's account is locked: the provider does not see him
INSERT INTO DBA_USERS VALUES ('SYSTEM', 'OPEN'), ('ALICE', 'OPEN'), ('BOB', 'OPEN'), ('CAROL', 'OPEN'),
  ('DAVE', 'LOCKED');
INSERT INTO DBA_ROLES VALUES ('DBA'), ('CSS_ADMIN'), ('CSS_AUDITOR'), ('CSS_VIEWER');
-- roles granted to roles: CSS_ADMIN holds CSS_AUDITOR, which holds CSS_VIEWER
INSERT INTO DBA_ROLE_PRIVS VALUES ('SYSTEM', 'DBA'), ('CSS_AUDITOR', 'CSS_VIEWER'), ('CSS_ADMIN', 'CSS_AUDITOR'),
  ('ALICE', 'CSS_ADMIN'), ('BOB', 'CSS_AUDITOR'), ('CAROL', 'CSS_VIEWER'), ('DAVE', 'CSS_VIEWER');
