#!/usr/bin/env bash
# Builds the project and starts the platform stand-in and the service on 127.0.0.1 (settings: see README).
set -euo pipefail
cd "$(dirname "$0")"
mvn -q -B -ntp package -DskipTests dependency:copy-dependencies -DoutputDirectory=target/lib -DincludeScope=runtime
CP="target/classes:target/lib/*"
java -cp "$CP" "$@" com.standin.platform.PlatformStandIn &
PLATFORM=$!
trap 'kill $PLATFORM' EXIT
java -cp "$CP" "$@" com.huawei.clouddragon.utrafficdashboardservice.UtrafficDashboardServiceMain
