set "CERTMGR_CONFIG_FILE=%BUNDLE_HOME%\certmgr\config\ssl.properties"
if exist "%CERTMGR_CONFIG_FILE%" set "JAVA_OPTS=%JAVA_OPTS% -Dspring.config.additional-location=file:%CERTMGR_CONFIG_FILE%"
cd "%BUNDLE_HOME%"