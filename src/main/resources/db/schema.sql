-- Tables that the project's own SQL reads (H2, created once per database route).
CREATE TABLE IF NOT EXISTS t_sec_user_u (
    fid BIGINT NOT NULL PRIMARY KEY,
    fusername VARCHAR(100) NOT NULL
);

CREATE TABLE IF NOT EXISTS t_org_structure (
    fid BIGINT NOT NULL PRIMARY KEY,
    flongnumber VARCHAR(1000) NOT NULL
);

CREATE TABLE IF NOT EXISTS t_org_structure_l (
    fid BIGINT NOT NULL,
    flocaleid VARCHAR(20) NOT NULL,
    ffullname VARCHAR(2000),
    PRIMARY KEY (fid, flocaleid)
);
