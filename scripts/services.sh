#!/usr/bin/env bash
# Installs what a clean machine lacks (Debian's aapt, android-framework-res and mariadb-server),
# starts MariaDB and loads the app's schema and the stand-in server's tables, with the database,
# user and password that the app's settings (src/main/res/values/strings.xml) name, then starts
# the stand-in server (stubs/server) on the port that the settings point at.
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

if ! $sudo mariadb-admin ping --silent >/dev/null 2>&1; then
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
$sudo mariadb "$database" < stubs/server/standin.sql

port=$(setting UrlEnvioNotificacao | sed 's#http://127.0.0.1:\([0-9]*\)/.*#\1#')
answering() { (exec 3<>"/dev/tcp/127.0.0.1/$port") 2>/dev/null; }
if ! answering; then
  lib=target/standin-lib
  for artifact in mysql:mysql-connector-java:5.1.49 com.google.zxing:core:3.4.1; do
    mvn -B -q org.apache.maven.plugins:maven-dependency-plugin:3.6.1:copy -Dartifact="$artifact" -DoutputDirectory="$lib"
  done
  nohup java -cp "$lib/mysql-connector-java-5.1.49.jar:$lib/core-3.4.1.jar" stubs/server/StandInServer.java \
    "$port" "$(setting UrlServidor | sed 's/&amp;/\&/g')" "$user" "$password" > target/standin-server.log 2>&1 &
  for _ in $(seq 60); do answering && break; sleep 0.5; done
  answering || { cat target/standin-server.log; exit 1; }
fi
