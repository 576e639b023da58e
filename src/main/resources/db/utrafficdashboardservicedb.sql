-- Schema of the service's database (DBConstant.DB_NAME); run when the database is opened, creates what is missing.

-- One dashlet configuration per dashlet instance and user.
CREATE TABLE IF NOT EXISTS dashlet_config (
    instance VARCHAR(128) NOT NULL,
    userid VARCHAR(256) NOT NULL,
    config VARCHAR(65536) NOT NULL,
    updatetime TIMESTAMP DEFAULT CURRENT_TIMESTAMP NOT NULL,
    PRIMARY KEY (instance, userid)
);
