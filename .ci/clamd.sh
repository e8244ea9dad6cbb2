#!/bin/bash
# Installs Debian's clamav-daemon and starts clamd on 127.0.0.1:3310 with a signature database that the
# project makes itself (no signature download is possible here). Run as root, after apt-get update.
# The one signature finds the test string below; AntiVirusHelperTest uploads it.
set -euo pipefail

AV_DIR=${AV_DIR:-/var/lib/jalvolio-clamav}
TEST_STRING='JALVOLIO-ANTIVIRUS-TEST-STRING-7'

DEBIAN_FRONTEND=noninteractive apt-get install -y -q clamav-daemon >/dev/null

# Stop a clamd that an earlier run of this script started.
if [ -f "$AV_DIR/clamd.pid" ] && kill -0 "$(cat "$AV_DIR/clamd.pid")" 2>/dev/null; then
	kill "$(cat "$AV_DIR/clamd.pid")"
	sleep 2
fi

mkdir -p "$AV_DIR/db"
# .ndb line: name : target type (0 = any file) : offset (* = anywhere) : the bytes in hex
hex=$(printf '%s' "$TEST_STRING" | od -An -tx1 | tr -d ' \n')
echo "Jalvolio.Test.Signature:0:*:$hex" > "$AV_DIR/db/jalvolio.ndb"

cat > "$AV_DIR/clamd.conf" <<CONF
TCPSocket 3310
TCPAddr 127.0.0.1
DatabaseDirectory $AV_DIR/db
Foreground no
PidFile $AV_DIR/clamd.pid
LogFile $AV_DIR/clamd.log
CONF

clamd --config-file="$AV_DIR/clamd.conf"

ping_clamd()
{
	timeout 2 bash -c 'exec 3<>/dev/tcp/127.0.0.1/3310 && printf "zPING\0" >&3 && tr -d "\0" <&3' 2>/dev/null
}
for i in $(seq 1 60); do
	if [ "$(ping_clamd || true)" = PONG ]; then
		echo "clamd answers on 127.0.0.1:3310 (database $AV_DIR/db)"
		exit 0
	fi
	sleep 1
done
echo "clamd did not answer PING; see $AV_DIR/clamd.log" >&2
exit 1
