#!/usr/bin/env bash
# Starts the stand-in services the module's tests and its start use, installing them with apt-get when missing:
# MariaDB, the host's core database (127.0.0.1:3306, database and user "oss", password "oss"), and snmpsim, the
# device stand-in for the Broadsoft Network Server (127.0.0.1:8001, serving snmpsim/*.snmprec, one community each).
# Waits until both answer. Logs are under /tmp/broadsoft-ns-services.
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd)
run=/tmp/broadsoft-ns-services
if ! { command -v snmpsimd && command -v snmpget && command -v mariadbd; } >/dev/null; then
	apt-get update -qq
	DEBIAN_FRONTEND=noninteractive apt-get install -y -qq snmpsim snmp mariadb-server >/dev/null
fi
mkdir -p $run/data
wait_for() {
	for _ in $(seq 60); do
		"$@" >/dev/null 2>&1 && return 0
		sleep 0.5
	done
	echo "services.sh: no answer from: $*" >&2
	return 1
}

mariadb-admin ping >/dev/null 2>&1 || service mariadb start >$run/mariadb.log 2>&1 </dev/null
wait_for mariadb-admin ping
mariadb -e "CREATE DATABASE IF NOT EXISTS oss; CREATE USER IF NOT EXISTS 'oss'@'%' IDENTIFIED BY 'oss'; GRANT ALL ON oss.* TO 'oss'@'%';"

# snmpsim runs as nobody: it gets a copy of the data it can read, and is restarted so that it serves this copy.
[ -f $run/snmpsimd.pid ] && kill "$(cat $run/snmpsimd.pid)" 2>/dev/null && sleep 1
rm -rf $run/data/* $run/cache && cp "$here"/snmpsim/*.snmprec $run/data/ && chmod -R a+rX $run
mkdir $run/cache && chown nobody:nogroup $run/cache
setsid snmpsimd --data-dir=$run/data --cache-dir=$run/cache --force-index-rebuild --agent-udpv4-endpoint=127.0.0.1:8001 \
	--process-user=nobody --process-group=nogroup --logging-method=file:$run/snmpsim.log >/dev/null 2>&1 </dev/null &
echo $! >$run/snmpsimd.pid
wait_for snmpget -v2c -c public -t 0.5 -r 0 127.0.0.1:8001 1.3.6.1.4.1.6431.1.1.2.1.5.0
echo "services.sh: MariaDB on 127.0.0.1:3306 and snmpsim on 127.0.0.1:8001 answer"
