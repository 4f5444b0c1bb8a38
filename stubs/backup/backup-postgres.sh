Placeholder for the e-SUS database backup tool (backup-postgres.sh): the installer only deploys this file.
