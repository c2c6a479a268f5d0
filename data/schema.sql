-- PaperHarbour database for MariaDB (tested on 10.11). Load as the database root:
--   mariadb -uroot < data/schema.sql
-- Table and column names are upper case because the code spells them so, and
-- Linux table names are case-sensitive. Column order follows the positional
-- INSERT ... VALUES(...) statements in st/paperharbour/database/SQLHandler.java.
-- Dates the programs write are text 'yyyy-MM-dd HH:mm:ss' (19 characters).

DROP DATABASE IF EXISTS paperharbour;
CREATE DATABASE paperharbour CHARACTER SET utf8mb4 COLLATE utf8mb4_general_ci;
USE paperharbour;

-- The users named in data/phserver.cfg: the server writes, the clients only read
-- (every write goes through the server's sql_update).
CREATE USER IF NOT EXISTS 'phserver'@'localhost' IDENTIFIED BY 'phserver';
CREATE USER IF NOT EXISTS 'phserver'@'127.0.0.1' IDENTIFIED BY 'phserver';
CREATE USER IF NOT EXISTS 'phclient'@'localhost' IDENTIFIED BY 'phclient';
CREATE USER IF NOT EXISTS 'phclient'@'127.0.0.1' IDENTIFIED BY 'phclient';
GRANT SELECT, INSERT, UPDATE, DELETE ON paperharbour.* TO 'phserver'@'localhost', 'phserver'@'127.0.0.1';
GRANT SELECT ON paperharbour.* TO 'phclient'@'localhost', 'phclient'@'127.0.0.1';
CREATE TABLE CONFIGURATION (
  ATTRIBUTE        VARCHAR(64)  NOT NULL PRIMARY KEY,
  ATTRIBUTE_VALUE  VARCHAR(255)
);

CREATE TABLE SECURITY_CLASSES (
  SECURITY_CODE    VARCHAR(16)  NOT NULL PRIMARY KEY,
  SECURITY_NAME    VARCHAR(255)
);

-- SECURITY_CLASS is 'ALL' (administrator) or a list of codes such as ' ABC DEF'.
CREATE TABLE USER_ID (
  USER_NAME        VARCHAR(64)  NOT NULL PRIMARY KEY,
  REAL_NAME        VARCHAR(255),
  EMAIL            VARCHAR(255),
  SECURITY_CLASS   VARCHAR(1000)
);

-- SECTABLE_A = user name, SECTABLE_B = PASSWORD('...') (41 characters).
CREATE TABLE SECTABLE (
  SECTABLE_A       VARCHAR(64)  NOT NULL PRIMARY KEY,
  SECTABLE_B       VARCHAR(64)
);

CREATE TABLE DEPARTMENTS (
  DEPARTMENT       VARCHAR(255) NOT NULL PRIMARY KEY,
  ACTIVE_FLAG      INT          NOT NULL DEFAULT 1
);

CREATE TABLE DOCUMENT_TYPES (
  DOCUMENT_TYPE_NAME VARCHAR(255) NOT NULL PRIMARY KEY,
  ACTIVE_FLAG      INT          NOT NULL DEFAULT 1
);

CREATE TABLE FORMAT_TYPES (
  FORMAT_NAME      VARCHAR(255) NOT NULL PRIMARY KEY,
  VIEWER           VARCHAR(1000),
  ACTIVE_FLAG      INT          NOT NULL DEFAULT 1
);

CREATE TABLE LIBRARIES (
  LIBRARY_CODE     VARCHAR(16)  NOT NULL PRIMARY KEY,
  LIBRARY_NAME     VARCHAR(255),
  ACTIVE_FLAG      INT          NOT NULL DEFAULT 1
);

-- The 4th value of queryAddGroup is a constant 1 that nothing reads; named ACTIVE_FLAG here.
CREATE TABLE GROUP_DATA (
  GROUP_KEY_ID     VARCHAR(16)  NOT NULL,
  GROUP_NAME       VARCHAR(255),
  GROUP_DESCRIPTION TEXT,
  ACTIVE_FLAG      INT          NOT NULL DEFAULT 1,
  GROUP_DEPARTMENT VARCHAR(255),
  LIBRARY_CODE     VARCHAR(16)  NOT NULL,
  CREATION_DATE    VARCHAR(19),
  PRIMARY KEY (LIBRARY_CODE, GROUP_KEY_ID)
);

CREATE TABLE DOCUMENT_DATA (
  DOCUMENT_KEY_ID  VARCHAR(16)  NOT NULL,
  CREATOR          VARCHAR(255),
  CREATION_DATE    VARCHAR(19),
  SECURITY_CODE    VARCHAR(16),
  REVIEWER         VARCHAR(1000),
  DOCUMENT_DESCRIPTION TEXT,
  REVIEW_FLAG      INT          NOT NULL DEFAULT 0,
  RELEASE_FLAG     INT          NOT NULL DEFAULT 0,
  FROZEN_FLAG      INT          NOT NULL DEFAULT 0,
  ENCRYPTION_FLAG  INT          NOT NULL DEFAULT 0,
  DOCUMENT_NAME    VARCHAR(255),
  DOCUMENT_TYPE    VARCHAR(255),
  DISTRIBUTION_LIST TEXT,
  INFORMATION_LIST TEXT,
  GROUP_KEY_ID     VARCHAR(16)  NOT NULL,
  LIBRARY_CODE     VARCHAR(16)  NOT NULL,
  PRIMARY KEY (LIBRARY_CODE, GROUP_KEY_ID, DOCUMENT_KEY_ID)
);

-- REVISION_NUMBER is written and compared unquoted (1.01); DECIMAL keeps '=' exact.
CREATE TABLE REVISION_DATA (
  DOCUMENT_KEY_ID  VARCHAR(16)  NOT NULL,
  REVISION_NUMBER  DECIMAL(8,2) NOT NULL,
  AUTHOR           VARCHAR(255),
  CHECK_IN_DATE    VARCHAR(19),
  COMMENT          TEXT,
  FILE_REFERENCE   VARCHAR(100),
  APPROVED_FLAG    INT          NOT NULL DEFAULT 1,
  GROUP_KEY_ID     VARCHAR(16)  NOT NULL,
  LIBRARY_CODE     VARCHAR(16)  NOT NULL,
  PRIMARY KEY (LIBRARY_CODE, GROUP_KEY_ID, DOCUMENT_KEY_ID, REVISION_NUMBER)
);

-- FILE_REFERENCE looks like 'ABC 0000 000.01' (library, group, tag joined to revision).
CREATE TABLE FILE_LINK (
  FILE_REFERENCE   VARCHAR(100) NOT NULL PRIMARY KEY,
  FILE_PATH        VARCHAR(1000),
  FORMAT_NAME      VARCHAR(255)
);

-- 9th value is STReference.getRefSecurity(); named SECURITY_CODE because
-- queryGetReferences filters REFERENCE_DATA on SECURITY_CODE.
CREATE TABLE REFERENCE_DATA (
  LIBRARY_CODE     VARCHAR(16)  NOT NULL,
  GROUP_CODE       VARCHAR(16)  NOT NULL,
  REFERENCE_CODE   VARCHAR(16)  NOT NULL,
  REFERENCE_TYPE   INT          NOT NULL DEFAULT 0,
  REFERENCE_NAME   VARCHAR(255),
  REF_LIBRARY      VARCHAR(16),
  REF_GROUP        VARCHAR(16),
  REF_DOCUMENT     VARCHAR(16),
  SECURITY_CODE    VARCHAR(16),
  PRIMARY KEY (LIBRARY_CODE, GROUP_CODE, REFERENCE_CODE)
);

CREATE TABLE AUDIT_TRAIL (
  TIME_STAMP       DATETIME     NOT NULL,
  OPERATION        VARCHAR(64),
  DESCRIPTION      TEXT
);

-- Seed rows: both CONFIGURATION attributes are read with no missing-row check.
-- USER_ENCRYPTION_KEY: 16 characters, like the fixed key in STGlobal.getFixedKey().
INSERT INTO CONFIGURATION VALUES ('USER_ENCRYPTION_KEY', '0123456789ABCDEF');
INSERT INTO CONFIGURATION VALUES ('ALWAYS_ENCRYPT', 'OFF');

-- One format to start with: plain text, opened with xmessage (Debian's x11-utils).
INSERT INTO FORMAT_TYPES VALUES ('Text', 'xmessage -file', 1);

-- Administrator ADMIN (the name STADUserDataPanel protects): SECURITY_CLASS 'ALL'; password = user name, the programs' default.
INSERT INTO USER_ID VALUES ('ADMIN', 'Administrator', 'admin@localhost', 'ALL');
INSERT INTO SECTABLE VALUES ('ADMIN', PASSWORD('ADMIN'));
