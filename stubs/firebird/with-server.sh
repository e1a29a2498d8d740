#!/usr/bin/env bash
# Stand-in host: the restaurant's Firebird server. Installs Debian's firebird3.0-server without
# prompts (SYSDBA / masterkey), starts it on 127.0.0.1:3050, runs the given command, stops it.
# The restaurant's tables come from schema.sql beside this file; the tests create a fresh
# database from it. Usage: bash stubs/firebird/with-server.sh mvn -B test
set -euo pipefail
if ! command -v /usr/sbin/firebird >/dev/null 2>&1; then
  apt-get update -qq
  debconf-set-selections <<SEL
firebird3.0-server shared/firebird/sysdba_password/first_install password masterkey
firebird3.0-server shared/firebird/sysdba_password/new_password password masterkey
SEL
  DEBIAN_FRONTEND=noninteractive apt-get install -y -qq --no-install-recommends firebird3.0-server >/dev/null
fi
rm -rf /tmp/appmesas-fb   # the databases the previous run created
FB_PID=""
if ! pgrep -x firebird >/dev/null; then
  echo "create or alter user SYSDBA password 'masterkey'; commit;" \
    | isql-fb -q -bail -user SYSDBA /var/lib/firebird/3.0/system/security3.fdb >/dev/null
  conf=/etc/firebird/3.0/firebird.conf
  sed -i -E 's/^[[:space:]]*RemoteBindAddress[[:space:]]*=.*/RemoteBindAddress = 127.0.0.1/' $conf
  # Loopback only, so no wire encryption: the tests' JVM (Robolectric's crypto provider) is then
  # never asked to finalize a cipher of a connection the app left open.
  grep -qE '^[[:space:]]*WireCrypt[[:space:]]*=' $conf || echo 'WireCrypt = Disabled' >> $conf
  sed -i -E 's/^[[:space:]]*WireCrypt[[:space:]]*=.*/WireCrypt = Disabled/' $conf
  setsid /usr/sbin/firebird </dev/null >/tmp/appmesas-fbserver.out 2>&1 &
  FB_PID=$!
  for _ in $(seq 1 50); do
    fbsvcmgr 127.0.0.1/3050:service_mgr -user SYSDBA -password masterkey -info_server_version >/dev/null 2>&1 && break
    sleep 0.2
  done
fi
stop() {
  [ -n "$FB_PID" ] || return 0
  kill -TERM "$FB_PID" 2>/dev/null || true
  for _ in $(seq 1 50); do kill -0 "$FB_PID" 2>/dev/null || return 0; sleep 0.2; done
  kill -KILL "$FB_PID" 2>/dev/null || true
}
trap stop EXIT
"$@"
