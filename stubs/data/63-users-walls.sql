-- User management: users, roles and who holds which role. The admin is the default user. The role user lists
-- of the dashboard leave out users of type 1 and 2, and a user's own role list leaves out roles of type 2.
CREATE TABLE uam_user (user_id VARCHAR(64) PRIMARY KEY, user_name VARCHAR(64) UNIQUE, full_name VARCHAR(128),
    type VARCHAR(8), default_user BOOLEAN);
INSERT INTO uam_user (user_id, user_name, full_name, type, default_user) VALUES
    ('1', 'admin', 'Administrator', '0', TRUE),
    ('2', 'alice', 'Alice Wang', '0', FALSE),
    ('3', 'bob', 'Bob Li', '0', FALSE),
    ('4', 'carol', 'Carol Zhang', '0', FALSE),
    ('5', 'northbound', 'Northbound interface', '1', FALSE),
    ('6', 'partner', 'Partner system', '2', FALSE);

CREATE TABLE uam_role (id INT PRIMARY KEY, name VARCHAR(64) UNIQUE, type VARCHAR(8), description VARCHAR(128));
INSERT INTO uam_role (id, name, type, description) VALUES
    (1, 'Administrators', '0', 'Manages the system'),
    (2, 'Monitor', '0', 'Watches the network'),
    (3, 'Operator', '0', 'Operates the network'),
    (4, 'Everyone', '2', 'Held by every user');

CREATE TABLE uam_user_role (user_id VARCHAR(64), role_id INT, PRIMARY KEY (user_id, role_id));
INSERT INTO uam_user_role (user_id, role_id) VALUES
    ('1', 1), ('1', 4), ('2', 2), ('2', 3), ('2', 4), ('3', 2), ('3', 4), ('4', 3), ('4', 4), ('5', 2), ('6', 3);

-- Report framework: the walls (tab pages) of each user's dashboard portal, per solution.
CREATE TABLE rf_wall (solution_id VARCHAR(64), user_id VARCHAR(64), wall_id VARCHAR(64), name VARCHAR(128),
    PRIMARY KEY (solution_id, user_id, wall_id));
INSERT INTO rf_wall (solution_id, user_id, wall_id, name) VALUES
    ('mobilecarrier', '2', 'w-traffic', 'Traffic'),
    ('mobilecarrier', '2', 'w-quality', 'Quality'),
    ('mobilecarrier', '3', 'w-bob', 'Core links');
