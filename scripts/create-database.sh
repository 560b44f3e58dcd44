#!/bin/sh
# Creates and starts the PostgreSQL cluster "dcc" on port 5433 with the login role proof and the
# database dcc, which gets the tables of DatabaseArchitecture.sql. Run as root on a Debian-like
# system with the postgresql package; the server itself runs as the postgres user. Connections
# from this machine are trusted, so no password is needed. Running it again only starts the
# cluster.
set -e
root=$(cd "$(dirname "$0")/.." && pwd)
schema="$root/src/main/resources/DatabaseArchitecture.sql"
version=$(ls /usr/lib/postgresql | sort -n | tail -n 1)
port=5433

if [ ! -d "/etc/postgresql/$version/dcc" ]; then
    pg_createcluster --port "$port" "$version" dcc -- --auth-host=trust --auth-local=trust
fi
if ! pg_ctlcluster "$version" dcc status >/dev/null 2>&1; then
    pg_ctlcluster "$version" dcc start
fi

psql_postgres() {
    runuser -u postgres -- psql -p "$port" -d postgres -v ON_ERROR_STOP=1 -qtA "$@"
}
if [ -z "$(psql_postgres -c "SELECT 1 FROM pg_roles WHERE rolname = 'proof'")" ]; then
    psql_postgres -c "CREATE ROLE proof LOGIN CREATEDB"
fi
if [ -z "$(psql_postgres -c "SELECT 1 FROM pg_database WHERE datname = 'dcc'")" ]; then
    psql_postgres -c "CREATE DATABASE dcc OWNER proof"
    psql -h localhost -p "$port" -U proof -d dcc -v ON_ERROR_STOP=1 -q -f "$schema"
fi
