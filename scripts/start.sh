#!/bin/sh
# Starts a program of the project:
#   scripts/start.sh MAIN_CLASS [ARGUMENTS...]
# The program runs in its execute path, this folder, beside which it finds ../data. The server
# environment file is named by DCC_ENVIRONMENT (data/environment.props if unset); its paths relative
# to the execute path are made absolute, as on an installed system, in data/run/environment.props,
# which is handed to Java the way the programs read their environment, as -Dlax.nl.env.DCC_ENVIRONMENT;
# DCC_POLL_ADDRESS, if set, names the address polled for servers. The folders of the environment
# in the repository (../data) that do not exist yet are made first, with the folder of the
# profiles' readings (clbs) in TargetInstancesPath. The class path is CLASSPATH, else the Maven build output
# with its dependencies (mvn compile dependency:copy-dependencies), which also holds the
# stand-in for the Windows native layer (stubs/native), loaded as an agent library.
set -e
DCC_ENVIRONMENT=$(realpath "${DCC_ENVIRONMENT:-$(dirname "$0")/../data/environment.props}")
cd "$(dirname "$0")"
root=$(cd .. && pwd)
sed -n 's/^TargetInstancesPath=\(\.\.\/.*\)/\1\/clbs/p; s/^[A-Za-z]*Path=\(\.\.\/\)/\1/p' "$DCC_ENVIRONMENT" |
    while read -r dir; do mkdir -p "$dir"; done
mkdir -p ../data/run
sed "s|^\([A-Za-z]*\)=\.\./|\1=$root/|; s|^\([A-Za-z]*\)=\.\(/.*\)\{0,1\}$|\1=$PWD\2|" "$DCC_ENVIRONMENT" > ../data/run/environment.props.$$
mv ../data/run/environment.props.$$ ../data/run/environment.props
exec java -agentpath:"$root/target/libhostjni.so" -Dlax.nl.env.DCC_ENVIRONMENT="$root/data/run/environment.props" \
    ${DCC_POLL_ADDRESS:+-Dlax.nl.env.DCC_POLL_ADDRESS="$DCC_POLL_ADDRESS"} \
    -cp "${CLASSPATH:-$root/target/classes:$root/target/dependency/*}" "$@"
