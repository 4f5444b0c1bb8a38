Placeholder for the database backup tool (backup-postgres.sh): the installer only deploys this file.
