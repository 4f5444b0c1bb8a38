#!/bin/sh
# Starts the server bundle (pec-bundle.jar) from its folder with the JRE installed beside it.
BUNDLE_HOME=$(cd "$(dirname "$0")" && pwd)
JAVA_HOME=$BUNDLE_HOME/../jre/current
JAVA_OPTS="-XX:MetaspaceSize=256M -XX:MaxMetaspaceSize=512M -XX:ReservedCodeCacheSize=512M -XX:CompressedClassSpaceSize=256M -Djboss.threads.eqe.statistics.active-count=true"
CERTMGR_CONFIG_FILE=$BUNDLE_HOME/certmgr/config/ssl.properties
if [ -f "$CERTMGR_CONFIG_FILE" ]; then
    JAVA_OPTS="$JAVA_OPTS -Dspring.config.additional-location=file:$CERTMGR_CONFIG_FILE"
fi
cd $BUNDLE_HOME
exec "$JAVA_HOME/bin/java" $JAVA_OPTS -jar pec-bundle.jar
