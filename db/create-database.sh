#!/usr/bin/env bash
# Creates the MariaDB database `jalvolio` and its user, then loads src/main/resources/db/schema.sql
# and data.sql.
# Run as a user that may administer the local MariaDB server (root on Debian).
set -euo pipefail
cd "$(dirname "$0")/.."
mysql -u root <<SQL
DROP DATABASE IF EXISTS jalvolio;
CREATE DATABASE jalvolio CHARACTER SET utf8mb4;
CREATE USER IF NOT EXISTS 'jalvolio'@'localhost' IDENTIFIED BY 'jalvolio';
CREATE USER IF NOT EXISTS 'jalvolio'@'127.0.0.1' IDENTIFIED BY 'jalvolio';
GRANT ALL PRIVILEGES ON *.* TO 'jalvolio'@'localhost';
GRANT ALL PRIVILEGES ON *.* TO 'jalvolio'@'127.0.0.1';
FLUSH PRIVILEGES;
SQL
mysql -u root jalvolio < src/main/resources/db/schema.sql
mysql -u root jalvolio < src/main/resources/db/data.sql
