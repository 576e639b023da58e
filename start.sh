#!/usr/bin/env bash
# Builds the project and starts the service on 127.0.0.1 (settings: see README).
set -euo pipefail
cd "$(dirname "$0")"
mvn -q -B -ntp package -DskipTests dependency:copy-dependencies -DoutputDirectory=target/lib -DincludeScope=runtime
exec java -cp "target/classes:target/lib/*" "$@" com.huawei.clouddragon.utrafficdashboardservice.UtrafficDashboardServiceMain
