-- User management: the regions (projects) users work in; a region's name is the city of its users.
CREATE TABLE uam_region (id VARCHAR(64) PRIMARY KEY, name VARCHAR(64));
INSERT INTO uam_region (id, name) VALUES
    ('p-xa', 'Xi''an'), ('p-bj', 'Baoji'), ('p-xy', 'Xianyang'), ('p-sz', 'Shenzhen'), ('p-gz', 'Guangzhou');
