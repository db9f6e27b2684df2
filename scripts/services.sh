#!/usr/bin/env bash
# Installs what a clean machine lacks (Debian's aapt, android-framework-res and mariadb-server),
# starts MariaDB and loads the app's schema, with the database, user and password that the app's
# settings (src/main/res/values/strings.xml) name.
set -euo pipefail
cd "$(dirname "$0")/.."
sudo=""; [ "$(id -u)" = 0 ] || sudo=sudo
if ! command -v aapt >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ] || ! command -v mariadbd >/dev/null; then
  $sudo apt-get update -qq
  DEBIAN_FRONTEND=noninteractive $sudo apt-get install -y -qq aapt android-framework-res mariadb-server >/dev/null
fi

setting() { sed -n "s:.*name=\"$1\">\(.*\)</string>.*:\1:p" src/main/res/values/strings.xml; }
database=$(setting UrlServidor | sed 's:.*3306/\([^?]*\).*:\1:')
user=$(setting UserServidor)
password=$(setting PasswordServidor)

if ! $sudo mariadb-admin ping --silent 2>/dev/null; then
  $sudo service mariadb start >/dev/null
fi
$sudo mariadb <<SQL
CREATE DATABASE IF NOT EXISTS \`$database\` DEFAULT CHARACTER SET utf8mb4;
CREATE USER IF NOT EXISTS '$user'@'localhost' IDENTIFIED BY '$password';
CREATE USER IF NOT EXISTS '$user'@'127.0.0.1' IDENTIFIED BY '$password';
GRANT ALL ON \`$database\`.* TO '$user'@'localhost';
GRANT ALL ON \`$database\`.* TO '$user'@'127.0.0.1';
SQL
$sudo mariadb "$database" < src/main/sql/schema.sql
