CERTMGR_CONFIG_FILE=$BUNDLE_HOME/certmgr/config/ssl.properties
if [ -f "$CERTMGR_CONFIG_FILE" ]; then
    JAVA_OPTS="$JAVA_OPTS -Dspring.config.additional-location=file:$CERTMGR_CONFIG_FILE"
fi
cd $BUNDLE_HOME