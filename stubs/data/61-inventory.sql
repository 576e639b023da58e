-- Inventory: the property column behind each inventory field of a resource type (the city field area2 is the
-- type's area_property), and the property holding each resource's data-source resource id. The resources are
-- those of the tables r<type>.
CREATE TABLE inv_field (res_type INT, field VARCHAR(32), prop_id INT, PRIMARY KEY (res_type, field));
CREATE TABLE inv_dsrc (res_type INT PRIMARY KEY, prop_id INT);

INSERT INTO inv_field (res_type, field, prop_id) VALUES
    (2030, 'showName', 1002), (2030, 'uuid', 1004), (2030, 'serviceType', 1213),
    (2080, 'showName', 1002), (2080, 'uuid', 1004), (2080, 'portRole', 1007), (2080, 'ringType', 1012),
    (3010, 'showName', 1002), (3010, 'uuid', 1004),
    (3020, 'showName', 1002), (3020, 'uuid', 1004), (3030, 'showName', 1002), (3030, 'uuid', 1004),
    (5001, 'showName', 1002), (5001, 'uuid', 1004), (5001, 'cir', 1009), (5001, 'serviceType', 1011),
    (5010, 'showName', 1002), (5010, 'uuid', 1004), (5010, 'portRole', 1009),
    (8003, 'showName', 1002), (8003, 'uuid', 1004), (8004, 'showName', 1002), (8004, 'uuid', 1004);
INSERT INTO inv_dsrc (res_type, prop_id) VALUES
    (2030, 1103), (2080, 1022), (3010, 1022), (3020, 1213), (3030, 1213), (5001, 1107), (5010, 1017),
    (8003, 1029), (8004, 1033);
