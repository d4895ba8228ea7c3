#!/bin/sh
# 安装并启动MariaDB, 第一次运行时建立数据库oa和c:/connection.conf里的用户, 并导入src/main/sql/oa.sql.
set -e
cd "$(dirname "$0")"
if [ ! -x /usr/sbin/mariadbd ]; then
  apt-get update
  DEBIAN_FRONTEND=noninteractive apt-get install -y mariadb-server
fi
service mariadb start
conf=c:/connection.conf
user=$(sed -n 's/^username=//p' "$conf")
pass=$(sed -n 's/^password=//p' "$conf")
if [ -z "$(mysql -N -e "SHOW DATABASES LIKE 'oa'")" ]; then
  mysql -e "CREATE DATABASE oa; CREATE USER IF NOT EXISTS '$user'@'localhost' IDENTIFIED BY '$pass'; GRANT ALL ON oa.* TO '$user'@'localhost';"
  mysql --default-character-set=latin1 oa < src/main/sql/oa.sql
fi
