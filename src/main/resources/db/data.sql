-- Rows a first start needs.
INSERT INTO SEQUENCE (NAME, NEXT_VALUE, INCREMENT_BY) VALUES ('LOGGER_SEQ', 1, 20);
INSERT INTO SEQUENCE (NAME, NEXT_VALUE, INCREMENT_BY) VALUES ('CLUSTER_EVENT_SEQ', 1, 20);

-- One application account and its administrator, user name admin, password
-- admin123! (stored as SHA-256 in hex of "admin:admin123!"), who holds the System Administrator role.
INSERT INTO APPLICATION_ACCOUNT (AA_ID, COMPANY_NAME, RECORD_STATE) VALUES ('AA-20000101-1', 'Jalvolio', 0);
INSERT INTO APPLICATION_USER (AU_ID, USERNAME, DISPLAY_NAME, PASSWORD, USER_STATUS, RECORD_STATE)
	VALUES ('AU-20000101-1', 'admin', 'Administrator', '8607ba9a89bff912fbcb01df3e81b63171d1a7a51c5c77eb89953d7fd785c72a', 'active', 0);
INSERT INTO APPLICATION_USER_ACCOUNT (AUA_ID, AU_ID, AA_ID) VALUES (1, 'AU-20000101-1', 'AA-20000101-1');
INSERT INTO SEQUENCE (NAME, NEXT_VALUE, INCREMENT_BY) VALUES ('APPLICATION_USER_ACCOUNT_SEQ', 2, 20);
INSERT INTO APPLICATION_USER_ROLE (AU_ID, ROLE_REF) VALUES ('AU-20000101-1', 'System Administrator');

-- Security: the application, its group and role hierarchies, the Default group
-- (with its application group) and role, the System group and the administrator roles.
INSERT INTO ADF_APPLICATION (APPLICATION_ID, NAME) VALUES (1, 'Jalvolio');
INSERT INTO APPLICATION_GROUP (AG_ID, NAME) VALUES ('AG-20000101-1', 'Default');
INSERT INTO ADF_GROUP (GROUP_ID, NAME, REF, PARENT_GROUP_ID, AG_ID) VALUES
	(1, 'Groups', 'Groups', NULL, NULL), (2, 'Roles', 'Roles', NULL, NULL),
	(3, 'Default', 'Default', 1, 'AG-20000101-1'), (4, 'Default', 'DefaultRole', 2, NULL),
	(5, 'System', 'System', NULL, NULL), (6, 'Administrator', 'Administrator', 2, NULL),
	(7, 'System Administrator', 'System Administrator', 2, NULL);
INSERT INTO ADF_GROUP_HIERARCHY (GROUP_HIERARCHY_ID, APPLICATION_ID, NAME, ROOT_GROUP_ID) VALUES (1, 1, 'Groups', 1), (2, 1, 'Roles', 2);
INSERT INTO SEQUENCE (NAME, NEXT_VALUE, INCREMENT_BY) VALUES ('ADF_APPLICATION_SEQ', 2, 20), ('ADF_GROUP_HIERARCHY_SEQ', 3, 20), ('ADF_GROUP_SEQ', 8, 20);

-- Search: the business objects search covers.
INSERT INTO SEARCH_INDEX (SEARCH_INDEX_ID, ENTITY_TYPE, STATUS) VALUES
	(1, 'com.jalvolio.model.City', 'enabled'), (2, 'com.jalvolio.model.Contact', 'enabled'),
	(3, 'com.jalvolio.model.Country', 'enabled'), (4, 'com.jalvolio.model.State', 'enabled');
INSERT INTO SEQUENCE (NAME, NEXT_VALUE, INCREMENT_BY) VALUES ('SEARCH_INDEX_SEQ', 5, 20);
-- the base currency (setting jalvolio.currency.base)
INSERT INTO CURRENCY (CURRENCY_CODE, CURRENCY_NAME, CURRENCY_SYMBOL, RECORD_STATE) VALUES ('USD', 'US Dollar', '$', 0);
