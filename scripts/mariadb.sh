#!/usr/bin/env bash
# Installs and starts MariaDB, which stands in for MySQL here, on localhost:3306, and creates the
# database and user of src/main/resources/application.yml. Run as root.
set -e
data=${MARIADB_DATA:-/tmp/backend-mariadb}
if ! command -v mariadbd >/dev/null; then
  apt-get update -qq
  DEBIAN_FRONTEND=noninteractive apt-get install -y -qq mariadb-server >/dev/null
fi
socket=$data/mysqld.sock
[ -S "$socket" ] || socket=/run/mysqld/mysqld.sock
if ! mariadb-admin --protocol=tcp -h 127.0.0.1 -P 3306 ping >/dev/null 2>&1; then
  socket=$data/mysqld.sock
  [ -d "$data/mysql" ] || mariadb-install-db --user=root --datadir="$data" >/dev/null
  nohup mariadbd --user=root --datadir="$data" --socket="$socket" --port=3306 --bind-address=127.0.0.1 \
    --pid-file="$data/mysqld.pid" >"$data/mysqld.log" 2>&1 &
  for _ in $(seq 60); do
    mariadb-admin --socket="$socket" ping >/dev/null 2>&1 && break
    sleep 1
  done
fi
mariadb --socket="$socket" -u root <<'SQL'
CREATE DATABASE IF NOT EXISTS backend;
CREATE USER IF NOT EXISTS 'backend'@'localhost' IDENTIFIED BY 'backend';
CREATE USER IF NOT EXISTS 'backend'@'127.0.0.1' IDENTIFIED BY 'backend';
GRANT ALL ON backend.* TO 'backend'@'localhost';
GRANT ALL ON backend.* TO 'backend'@'127.0.0.1';
SQL
